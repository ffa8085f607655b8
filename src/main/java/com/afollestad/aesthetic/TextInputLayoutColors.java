/*
 * Recolors a TextInputLayout by writing a single-color ColorStateList into a private field through
 * reflection, then invoking its private updateLabelState(false, true). Each setter tries one field
 * name and then a fallback. Any failure is printed and swallowed, so callers see no error.
 */
package com.afollestad.aesthetic;

import android.content.res.ColorStateList;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

final class TextInputLayoutColors {

  private static Method collapseHintMethod() throws NoSuchMethodException {
    return TextInputLayout.class.getDeclaredMethod("updateLabelState", boolean.class, boolean.class);
  }

  static void setFocusedTextColor(TextInputLayout input, int color) {
    try {
      Field focusedTextColorField;
      try {
        // Field "focusedTextColor" is tried first, then "mFocusedTextColor".
        focusedTextColorField = TextInputLayout.class.getDeclaredField("focusedTextColor");
      } catch (NoSuchFieldException e) {
        // If this name is missing too, the exception skips to the outer catch and nothing is
        // changed.
        focusedTextColorField = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
      }
      focusedTextColorField.setAccessible(true);
      focusedTextColorField.set(input, ColorStateList.valueOf(color));
      final Method collapseHint = collapseHintMethod();
      collapseHint.setAccessible(true);
      // The field is already written by now, so a failed lookup or call here leaves the new color
      // stored without the label update.
      collapseHint.invoke(input, false, true);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  static void setDefaultTextColor(TextInputLayout input, int color) {
    try {
      Field defaultTextColorField;
      try {
        // The same steps as setFocusedTextColor, trying defaultHintTextColor before
        // mDefaultTextColor.
        defaultTextColorField = TextInputLayout.class.getDeclaredField("defaultHintTextColor");
      } catch (NoSuchFieldException e) {
        defaultTextColorField = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
      }
      defaultTextColorField.setAccessible(true);
      defaultTextColorField.set(input, ColorStateList.valueOf(color));
      final Method collapseHint = collapseHintMethod();
      collapseHint.setAccessible(true);
      collapseHint.invoke(input, false, true);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }
}
