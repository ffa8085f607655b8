/*
 * Supplies two RxJava helpers: a transformer that delivers emissions on the Android main thread
 * and drops consecutive repeats, and an error consumer that logs and then rethrows.
 */
package com.afollestad.aesthetic;

public final class RxSchedulers {
  public static <T> io.reactivex.ObservableTransformer<T, T> applyIoSchedulers() {
    return upstream -> upstream.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).distinctUntilChanged();
  }

  public static io.reactivex.functions.Consumer<Throwable> createErrorConsumer() {
    return throwable -> {
      throwable.printStackTrace();
      // rethrows the error
      io.reactivex.exceptions.Exceptions.propagate(throwable);
    };
  }
}
