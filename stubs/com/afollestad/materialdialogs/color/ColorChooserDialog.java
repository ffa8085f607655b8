// Stand-in for material-dialogs' ColorChooserDialog (com.afollestad.material-dialogs:commons; the
// served 0.9.6.0 needs the old support library): an androidx DialogFragment with a grid of colour
// swatches (the custom colours, and their sub-colours when given), a hex input when allowed, the
// preselected colour checked; "done" reports the choice to the activity's ColorCallback, which is
// also told when the dialog goes away.
package com.afollestad.materialdialogs.color;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ColorChooserDialog extends DialogFragment {

    public interface ColorCallback {
        void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor);

        void onColorChooserDismissed(@NonNull ColorChooserDialog dialog);
    }

    private int selectedColor;
    /** The top-level swatch whose sub-colours are shown, or -1 for the top level. */
    private int subIndex = -1;
    private boolean customInput;
    private TextView titleView;
    private GridLayout grid;
    private EditText hexInput;
    private Button neutralButton;
    private Button negativeButton;
    private Button positiveButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        selectedColor = requireArguments().getInt("preselect");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad / 2);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(titleView);
        grid = new GridLayout(context);
        grid.setColumnCount(4);
        root.addView(grid);
        hexInput = new EditText(context);
        hexInput.setHint(requireArguments().getBoolean("alpha") ? "#AARRGGBB" : "#RRGGBB");
        hexInput.setSingleLine();
        root.addView(hexInput);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        neutralButton = addButton(buttons, v -> {
            customInput = !customInput;
            hexInput.setText(hex(selectedColor));
            render();
        });
        View space = new View(context);
        buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1));
        negativeButton = addButton(buttons, v -> {
            if (subIndex >= 0) {
                subIndex = -1;
                render();
            } else {
                dismiss();
            }
        });
        positiveButton = addButton(buttons, v -> onDone());
        root.addView(buttons);
        render();
        return root;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        ((ColorCallback) requireActivity()).onColorChooserDismissed(this);
    }

    private void onDone() {
        if (customInput) {
            String text = hexInput.getText().toString().trim().replace("#", "");
            boolean alpha = requireArguments().getBoolean("alpha");
            if (!text.matches((alpha ? "([0-9a-fA-F]{2})?" : "") + "[0-9a-fA-F]{6}")) {
                hexInput.setError(alpha ? "#AARRGGBB" : "#RRGGBB");
                return;
            }
            int value = (int) Long.parseLong(text, 16);
            selectedColor = text.length() == 8 ? value : 0xFF000000 | value;
        }
        ((ColorCallback) requireActivity()).onColorSelection(this, selectedColor);
        dismiss();
    }

    private void render() {
        Bundle args = requireArguments();
        // Without customColors the grid stays empty in this stub, while material-dialogs falls
        // back to its built-in primary or accent palette.
        int[] colors = subIndex >= 0 ? subColors()[subIndex] : args.getIntArray("colors");
        titleView.setText(subIndex >= 0 && args.getInt("titleSub") != 0 ? args.getInt("titleSub") : args.getInt("title"));
        grid.setVisibility(customInput ? View.GONE : View.VISIBLE);
        hexInput.setVisibility(customInput ? View.VISIBLE : View.GONE);
        grid.removeAllViews();
        for (int i = 0; colors != null && i < colors.length; i++) {
            grid.addView(swatch(colors[i], i));
        }
        // A button whose label was never set is hidden here, while the library's Builder defaults
        // each button to its own done, cancel, back, custom or presets string.
        label(neutralButton, !args.getBoolean("input") ? 0 : args.getInt(customInput ? "presets" : "custom"));
        label(negativeButton, args.getInt(subIndex >= 0 ? "back" : "cancel"));
        label(positiveButton, args.getInt("done"));
        if (args.getBoolean("dynamicButtonColor")) {
            neutralButton.setTextColor(selectedColor);
            negativeButton.setTextColor(selectedColor);
            positiveButton.setTextColor(selectedColor);
        }
    }

    /** A round swatch, checked when it is the selected colour; a click selects it. */
    private View swatch(final int color, final int index) {
        TextView swatch = new TextView(requireContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        swatch.setBackground(circle);
        swatch.setGravity(Gravity.CENTER);
        swatch.setText(color == selectedColor ? "\u2713" : "");
        swatch.setTextColor(ColorUtils.calculateLuminance(color) > 0.5 ? Color.BLACK : Color.WHITE);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = dp(48);
        params.height = dp(48);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        swatch.setLayoutParams(params);
        swatch.setOnClickListener(v -> {
            selectedColor = color;
            int[][] sub = subColors();
            if (subIndex < 0 && sub != null && index < sub.length && sub[index] != null) {
                subIndex = index;
            }
            render();
        });
        return swatch;
    }

    private int[][] subColors() {
        return (int[][]) requireArguments().getSerializable("subColors");
    }

    private Button addButton(LinearLayout buttons, View.OnClickListener onClick) {
        Button button = new Button(requireContext(), null, android.R.attr.borderlessButtonStyle);
        button.setOnClickListener(onClick);
        buttons.addView(button);
        return button;
    }

    /** Shows the button with the label, or hides it for no label. */
    private static void label(Button button, @StringRes int label) {
        button.setVisibility(label == 0 ? View.GONE : View.VISIBLE);
        if (label != 0) {
            button.setText(label);
        }
    }

    private String hex(int color) {
        return requireArguments().getBoolean("alpha")
                ? String.format("#%08X", color) : String.format("#%06X", color & 0xFFFFFF);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public static class Builder {

        private final FragmentActivity context;
        private final Bundle args = new Bundle();

        public <T extends FragmentActivity & ColorCallback> Builder(@NonNull T context, @StringRes int title) {
            this.context = context;
            args.putInt("title", title);
        }

        public Builder titleSub(@StringRes int titleSub) {
            args.putInt("titleSub", titleSub);
            return this;
        }

        /** Whether this chooser picks an accent colour; it is then shown under its own tag. */
        public Builder accentMode(boolean accentMode) {
            args.putBoolean("accent", accentMode);
            return this;
        }

        public Builder doneButton(@StringRes int text) {
            args.putInt("done", text);
            return this;
        }

        public Builder cancelButton(@StringRes int text) {
            args.putInt("cancel", text);
            return this;
        }

        public Builder backButton(@StringRes int text) {
            args.putInt("back", text);
            return this;
        }

        public Builder customButton(@StringRes int text) {
            args.putInt("custom", text);
            return this;
        }

        public Builder presetsButton(@StringRes int text) {
            args.putInt("presets", text);
            return this;
        }

        /** Paints the buttons' text in the selected colour. */
        public Builder dynamicButtonColor(boolean dynamicButtonColor) {
            args.putBoolean("dynamicButtonColor", dynamicButtonColor);
            return this;
        }

        public Builder preselect(@ColorInt int color) {
            args.putInt("preselect", color);
            return this;
        }

        /** The swatches: the colours of an array resource and, per colour, optional sub-colours. */
        public Builder customColors(@ArrayRes int topLevel, @Nullable int[][] subLevel) {
            TypedArray array = context.getResources().obtainTypedArray(topLevel);
            int[] colors = new int[array.length()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = array.getColor(i, 0);
            }
            array.recycle();
            args.putIntArray("colors", colors);
            args.putSerializable("subColors", subLevel);
            return this;
        }

        /** Offers the custom button, which switches to a hex input. */
        public Builder allowUserColorInput(boolean allow) {
            args.putBoolean("input", allow);
            return this;
        }

        /** Lets the hex input take an alpha byte (#AARRGGBB); otherwise colours are opaque. */
        public Builder allowUserColorInputAlpha(boolean allow) {
            args.putBoolean("alpha", allow);
            return this;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog dialog = new ColorChooserDialog();
            dialog.setArguments(args);
            String tag = args.getBoolean("accent") ? "color_chooser_accent" : "color_chooser_primary";
            dialog.show(context.getSupportFragmentManager(), tag);
            return dialog;
        }
    }
}
