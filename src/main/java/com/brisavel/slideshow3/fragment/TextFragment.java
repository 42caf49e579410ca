/*
 * Edits the look of one caption: its text, font, size bucket, vertical alignment, fill and outline
 * colours, and its shadow and curve flags. The caller must pass the BitmapText.Text through
 * setText before the view is created, because onCreateView reads it to set up every control. Each
 * control's listener writes straight back into that same object, so changes take effect without a
 * separate save step. Spinner positions map to fixed values in code, so the order of entries in
 * font_array, size_array and align_array has to follow those mappings.
 */
package com.brisavel.slideshow3.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatImageButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisavel.slideshow3.R;
import com.brisavel.slideshow3.core.BitmapText;
import com.azeesoft.lib.colorpicker.ColorPickerDialog;

import java.util.Arrays;
import java.util.List;

public class TextFragment extends Fragment {
    /**
     * Codes stored in text.align; they match the align spinner's positions 0, 1 and 2.
     */
    public static final int TOP = 0;
    public static final int CENTER = 1;
    public static final int BOTTOM = 2;

    /**
     * Values written to text.size for the three entries of the size spinner, in order.
     */
    private static final int SIZE_MIN = 60;
    private static final int SIZE_MED = 100;
    private static final int SIZE_MAX = 200;

    public BitmapText.Text text;
    private int position;
    /**
     * One dialog serves both the fill and the outline picker; each click sets its initial colour
     * and its listener again before showing it.
     */
    private ColorPickerDialog colorPickerDialog;

    /**
     * Android needs a public constructor with no arguments so it can re-create the fragment.
     */
    public TextFragment() {
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Must be called before onCreateView, which dereferences text. The fragment keeps this
     * reference and edits the object in place.
     */
    public void setText(BitmapText.Text text) {
        this.text = text;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        colorPickerDialog = ColorPickerDialog.createColorPickerDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.text_layout, container, false);

        final TextView textView = (TextView) view.findViewById(R.id.title);
        textView.setText(text.text);
        textView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit writes the whole current string back into the caption.
                text.text = s.toString();
            }
        });

        FontSpinnerAdapter adapterFont = new FontSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.font_array)));

        Spinner spinnerFont = (Spinner) view.findViewById(R.id.spinnerFont);
        spinnerFont.setAdapter(adapterFont);
        // Turns the stored font name into a spinner index. This order must match the listener
        // below and FontSpinnerAdapter.setFont.
        if (text.font.equals("serif")) {
            spinnerFont.setSelection(0);
        } else if (text.font.equals("sans-serif")) {
            spinnerFont.setSelection(1);
        } else if (text.font.equals("monospace")) {
            spinnerFont.setSelection(2);
        } else if (text.font.equals("casual")) {
            spinnerFont.setSelection(3);
        } else if (text.font.equals("cursive")) {
            spinnerFont.setSelection(4);
        } else if (text.font.equals("sans-serif-smallcaps")) {
            spinnerFont.setSelection(5);
        } else {
            // Unknown font: fall back to the first entry
            spinnerFont.setSelection(0);
        }
        // A position outside 0 to 5 leaves text.font unchanged.
        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    text.font = "serif";
                } else if (position == 1) {
                    text.font = "sans-serif";
                } else if (position == 2) {
                    text.font = "monospace";
                } else if (position == 3) {
                    text.font = "casual";
                } else if (position == 4) {
                    text.font = "cursive";
                } else if (position == 5) {
                    text.font = "sans-serif-smallcaps";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerAdapter adapterSize = new SpinnerAdapter(getActivity(), android.R.layout.simple_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.size_array)));

        Spinner spinnerSize = (Spinner) view.findViewById(R.id.spinnerSize);
        spinnerSize.setAdapter(adapterSize);
        // Stored sizes are matched to the nearest bucket at or above them. For example, 80 selects
        // the medium entry. Sizes above SIZE_MAX select the largest.
        if (text.size <= SIZE_MIN) {
            spinnerSize.setSelection(0);
        } else if (text.size <= SIZE_MED) {
            spinnerSize.setSelection(1);
        } else {
            spinnerSize.setSelection(2);
        }
        spinnerSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a bucket replaces any in-between stored size; for example, a stored 150
                // becomes 200 once the largest entry is picked.
                if (position == 0) {
                    text.size = SIZE_MIN;
                } else if (position == 1) {
                    text.size = SIZE_MED;
                } else if (position == 2) {
                    text.size = SIZE_MAX;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        SpinnerAdapter adapterAlign = new SpinnerAdapter(getActivity(),
                android.R.layout.simple_spinner_item,
                Arrays.asList(getResources().getStringArray(R.array.align_array)));

        Spinner spinnerAlign = (Spinner) view.findViewById(R.id.spinnerAlign);
        spinnerAlign.setAdapter(adapterAlign);
        // An align value other than the three codes leaves the spinner on its default first entry,
        // and text.align is not changed until the user picks one.
        if (text.align == TOP) {
            spinnerAlign.setSelection(0);
        } else if (text.align == CENTER) {
            spinnerAlign.setSelection(1);
        } else if (text.align == BOTTOM) {
            spinnerAlign.setSelection(2);
        }
        spinnerAlign.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    text.align = TOP;
                } else if (position == 1) {
                    text.align = CENTER;
                } else if (position == 2) {
                    text.align = BOTTOM;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        final AppCompatImageButton buttonSpinnerColor = (AppCompatImageButton) view.findViewById(R.id.buttonSpinnerColor);
        final AppCompatImageButton buttonColor = (AppCompatImageButton) view.findViewById(R.id.buttonColor);
        // The swatch and its arrow button share this handler. The dialog's initial colour and
        // listener are set on every click because the outline picker uses the same dialog.
        View.OnClickListener onClickListenerColor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerDialog.setInitialColor(text.color);

                colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        // The swatch and the model are updated together, so the swatch always
                        // shows the stored colour.
                        buttonColor.setBackgroundColor(color);
                        text.color = color;
                    }
                });

                colorPickerDialog.show();
            }
        };
        buttonSpinnerColor.setOnClickListener(onClickListenerColor);
        buttonColor.setOnClickListener(onClickListenerColor);
        // The swatch starts out showing the colour already stored in the caption.
        buttonColor.setBackgroundColor(text.color);

        final AppCompatImageButton buttonSpinnerOutlineColor = (AppCompatImageButton) view.findViewById(R.id.buttonSpinnerOutlineColor);
        final AppCompatImageButton buttonOutlineColor = (AppCompatImageButton) view.findViewById(R.id.buttonOutlineColor);
        View.OnClickListener onClickListenerOutlineColor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorPickerDialog.setInitialColor(text.outline_color);

                colorPickerDialog.setOnColorPickedListener(new ColorPickerDialog.OnColorPickedListener() {
                    @Override
                    public void onColorPicked(int color, String hexVal) {
                        buttonOutlineColor.setBackgroundColor(color);
                        text.outline_color = color;
                    }
                });

                colorPickerDialog.show();
            }
        };
        buttonSpinnerOutlineColor.setOnClickListener(onClickListenerOutlineColor);
        buttonOutlineColor.setOnClickListener(onClickListenerOutlineColor);
        buttonOutlineColor.setBackgroundColor(text.outline_color);

        // The checkbox starts from the stored flag, and each toggle writes the flag back at once.
        AppCompatCheckBox checkboxShadow = (AppCompatCheckBox) view.findViewById(R.id.checkboxShadow);
        checkboxShadow.setChecked(text.shadow);
        checkboxShadow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                text.shadow = isChecked;
            }
        });

        AppCompatCheckBox checkboxCurved = (AppCompatCheckBox) view.findViewById(R.id.checkboxCurved);
        checkboxCurved.setChecked(text.curved);
        checkboxCurved.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                text.curved = isChecked;
            }
        });

        return view;
    }

    /**
     * Shows each font entry in its own typeface, both in the closed spinner and in the dropdown,
     * on top of the 20dp sizing from SpinnerAdapter.
     */
    private static class FontSpinnerAdapter extends SpinnerAdapter {
        private FontSpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            setFont(position, view);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            setFont(position, view);
            return view;
        }

        /**
         * Maps spinner positions 0 to 5 to typefaces in the same order the fragment uses for
         * text.font; any other position leaves the view's typeface as it is.
         */
        private void setFont(int position, TextView view) {
            switch(position) {
                case 0:
                    view.setTypeface(Typeface.SERIF);
                    break;
                case 1:
                    view.setTypeface(Typeface.SANS_SERIF);
                    break;
                case 2:
                    view.setTypeface(Typeface.MONOSPACE);
                    break;
                case 3:
                    // Typeface has no constant for these families, so each one is looked up by its
                    // family name.
                    view.setTypeface(Typeface.create("casual", Typeface.NORMAL));
                    break;
                case 4:
                    view.setTypeface(Typeface.create("cursive", Typeface.NORMAL));
                    break;
                case 5:
                    view.setTypeface(Typeface.create("sans-serif-smallcaps", Typeface.NORMAL));
                    break;
            }
        }
    }

    /**
     * Gives the entries of every spinner a 20dp text size; the dropdown rows also get 4dp of
     * padding on each side.
     */
    private static class SpinnerAdapter extends ArrayAdapter<String> {
        private SpinnerAdapter(Context context, int resource, List<String> items) {
            super(context, resource, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            float scale = getContext().getResources().getDisplayMetrics().density;
            int padding_in_dp = 4;
            // Converts dp to px and rounds to the nearest value: at density 2.0, 4 × 2 + 0.5 = 8.5
            // gives 8 px, and at density 2.625, 10.5 + 0.5 gives 11 px.
            int padding_in_px = (int)(padding_in_dp * scale + 0.5f);
            view.setPadding(padding_in_px, padding_in_px, padding_in_px, padding_in_px);
            return view;
        }
    }
}
