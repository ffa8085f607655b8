package com.afollestad.aesthetic;

public final class RxSchedulers {
  public static <T> d.a.g_2<T, T> applyIoSchedulers() {
    return upstream -> upstream.F(d.a.j.b.a_2.a()).s();
  }

  public static d.a.l.e_2<Throwable> createErrorConsumer() {
    return throwable -> {
      // The stack trace is printed first, so the error is logged before the rethrow.
      throwable.printStackTrace();
      // rethrows the error
      io.reactivex.exceptions.a_2.a(throwable);
    };
  }
}
