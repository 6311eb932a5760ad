/*
 * Phone-number input made of a country selector (prefix label plus drop-down, which opens
 * CountryCodePickerDialog) and a text field. It keeps one libphonenumber PhoneNumber in step with
 * both: setCountry fills its country code from the chosen region, and syncNationalNumber fills its
 * national number from the digits typed. A PhoneNumberWatcher, if set, is told of each change. On
 * Lollipop and later, the text is also formatted for the region as the user types. The picker
 * opens only after setFragmentManager has been given a manager. The starting region comes from the
 * default time zone, or from the locale on older systems.
 */
package com.belrazo.mepsdk.widget.country;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.icu.util.TimeZone;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputEditText;
import com.belrazo.binder.ui.branding.widget.BrandingTextInputLayout;
import com.belrazo.mepsdk.R;

import java.util.Locale;

public class EditPhoneNumberView extends ConstraintLayout {
    /**
     * Multiplying by black zeroes each color channel, and the added color then sets it, so the
     * icon becomes flat grey while keeping its alpha. These greys are the same ones setEnabled
     * uses for the prefix text.
     */
    private static final ColorFilter enabledColorFilter = new LightingColorFilter(0xFF000000, 0xFF606369);
    private static final ColorFilter disabledColorFilter = new LightingColorFilter(0xFF000000, 0xFFBCC2CC);

    public interface PhoneNumberWatcher {
        void onPhoneNumberChanged(PhoneNumber phoneNumber);
    }

    @Nullable
    private FragmentManager fragmentManager;

    @Nullable
    private PhoneNumberWatcher phoneNumberWatcher;

    private String countryCode;

    private View groupView;
    private ImageView dropDownIcon;
    private View underlineView;
    private TextView prefixView;
    private BrandingTextInputLayout phoneInputLayout;
    private BrandingTextInputEditText phoneInput;
    private TextView errorView;

    private boolean errorEnabled = false;

    /**
     * The plain watcher that is attached on systems below Lollipop. Only onTextChanged does any
     * work, and from Lollipop on setCountry replaces it with a CountryFormatWatcher.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            syncNationalNumber();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * One instance owned by this view for its whole life. Watchers receive this same object on
     * every change, so a listener that keeps a reference to it will see later edits.
     */
    private final PhoneNumber phoneNumber = new PhoneNumber();

    private final View.OnClickListener countryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (phoneInput.hasFocus()) {
                phoneInput.clearFocus();
            }

            // Without a FragmentManager, a tap on the country group only clears focus.
            if (fragmentManager != null) {
                final CountryCodePickerDialog countrySelectDialog = new CountryCodePickerDialog();
                countrySelectDialog.selectCountry(countryCode, new CountryCodePickerDialog.OnCountrySelectedListener() {
                    @Override
                    public void onCountrySelected(String countryCode) {
                        // Applies the chosen region to this view and then closes the picker.
                        setCountry(countryCode);
                        countrySelectDialog.dismiss();
                    }
                });
                countrySelectDialog.show(fragmentManager, "country_picker");
            }
        }
    };

    public EditPhoneNumberView(Context context) {
        this(context, null);
    }

    public EditPhoneNumberView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so initView runs exactly once for every instance.
     */
    public EditPhoneNumberView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    /**
     * Updates state in order: the PhoneNumber country code, the prefix label, and then the text
     * watcher. The old watcher is removed before the new one is added, so only one watcher handles
     * each edit. getCountryCodeForRegion turns, for example, "GB" into 44 and an unknown region
     * into 0. The watcher is told only when some national number has already been typed.
     */
    private void setCountry(@NonNull String countryCode) {
        this.countryCode = countryCode;

        // update the phone number as well
        phoneNumber.setCountryCode(PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode));

        prefixView.setText(CountryUtil.formatPrefix(countryCode));

        phoneInput.removeTextChangedListener(textWatcher);
        // Below Lollipop, the same plain watcher is simply added back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textWatcher = new CountryFormatWatcher(countryCode);
        }
        phoneInput.addTextChangedListener(textWatcher);

        if (phoneNumberWatcher != null) {
            if (phoneNumber.getNationalNumber() != 0) {
                phoneNumberWatcher.onPhoneNumberChanged(phoneNumber);
            }
        }
    }

    /**
     * @return E164 formatted PhoneNumber
     */
    @NonNull
    public String getE164Number() {
        // Formats whatever the shared PhoneNumber holds. For example, country code 1 with national
        // number 4155550100 gives "+14155550100".
        return PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

    /**
     * @return PhoneNumber in international format.
     */
    @NonNull
    public String getInternationalNumber() {
        return PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
    }

    public boolean isErrorEnabled() {
        return errorEnabled;
    }

    /**
     * The result depends on both the selected region's country code and the digits typed, so
     * changing the country can change it.
     */
    public boolean isPhoneNumberValid() {
        return PhoneNumberUtil.getInstance().isValidNumber(phoneNumber);
    }

    /**
     * A string starting with + carries its own country code. Without one, the string is read as a
     * number in the current region. The text is set before setCountry, so its digits are synced
     * through the previous region's watcher, and then the region switches. Any parse failure is
     * only printed, and the view stays as it was.
     */
    public void setE164PhoneNumber(@NonNull String phoneNumberStr) {
        try {
            PhoneNumber newPhoneNumber = PhoneNumberUtil.getInstance().parse(phoneNumberStr, countryCode);
            String regionCode = PhoneNumberUtil.getInstance().getRegionCodeForNumber(newPhoneNumber);
            phoneInput.setText(PhoneNumberUtil.getInstance().getNationalSignificantNumber(newPhoneNumber));
            phoneInput.setSelection(phoneInput.getText().length());
            setCountry(regionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        groupView.setEnabled(enabled);
        // A disabled view hides the underline and greys the prefix and the drop-down icon.
        underlineView.setVisibility(enabled ? VISIBLE : GONE);
        prefixView.setTextColor(enabled ? 0xFF606369 : 0xFFBCC2CC);
        dropDownIcon.setColorFilter(enabled ? enabledColorFilter : disabledColorFilter);
        phoneInputLayout.setEnabled(enabled);
    }

    /**
     * The first call also turns error mode on, and the message is then shown only if it is
     * non-empty.
     */
    public void setError(@Nullable CharSequence errorText) {
        errorView.setText(errorText);

        if (!errorEnabled) {
            setErrorEnabled(true);
        }
    }

    public void setErrorEnabled(boolean enabled) {
        if (errorEnabled != enabled) {
            errorEnabled = enabled;
        }

        // The underline is red in error mode and grey otherwise. The message view is visible only
        // when error mode is on and it has text.
        int underlineColorResId = errorEnabled ? R.color.warning_red : R.color.mxGrey40;
        underlineView.setBackgroundColor(ContextCompat.getColor(getContext(), underlineColorResId));

        if (!errorEnabled || TextUtils.isEmpty(errorView.getText())) {
            errorView.setVisibility(GONE);
        } else {
            errorView.setVisibility(VISIBLE);
        }

        // The red error color is pushed only when error mode is turned on. Turning it off keeps
        // the last color but disables the custom error state.
        if (errorEnabled) {
            int colorResId = ContextCompat.getColor(getContext(), R.color.warning_red);
            phoneInput.setCustomErrorColor(colorResId);
            phoneInputLayout.setCustomErrorColor(colorResId);
        }

        phoneInput.setCustomErrorEnabled(errorEnabled);
        phoneInputLayout.setCustomErrorEnabled(errorEnabled);
    }

    public void setFragmentManager(@Nullable FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setImeOptions(int imeOptions) {
        phoneInput.setImeOptions(imeOptions);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener l) {
        phoneInput.setOnEditorActionListener(l);
    }

    public void setPhoneNumberWatcher(@Nullable PhoneNumberWatcher phoneNumberWatcher) {
        this.phoneNumberWatcher = phoneNumberWatcher;
    }

    private void initView(Context context, AttributeSet attrs) {
        // Reads only android:enabled, which defaults to true. It is applied at the end, after the
        // child views exist.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.enabled
        });
        boolean enabled = attrArray.getBoolean(0, true);
        attrArray.recycle();

        View rootView = LayoutInflater.from(context).inflate(R.layout.widget_edit_phone_number_view, this);

        groupView = rootView.findViewById(R.id.epnv_country_group);
        groupView.setOnClickListener(countryClickListener);

        dropDownIcon = rootView.findViewById(R.id.epnv_country_drop_down);

        underlineView = rootView.findViewById(R.id.epnv_country_underline);

        prefixView = rootView.findViewById(R.id.epnv_country_number_prefix);

        phoneInputLayout = rootView.findViewById(R.id.epnv_phone_group);

        phoneInput = rootView.findViewById(R.id.epnv_phone_number);

        errorView = rootView.findViewById(R.id.epnv_error);

        // Region of the default time zone where available, otherwise the default locale's country
        String countryCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? TimeZone.getRegion(TimeZone.getDefault().getID())
                : Locale.getDefault().getCountry();
        // Runs before setEnabled, so the prefix, PhoneNumber country code and formatting watcher
        // are all in place before the enabled state is first applied.
        setCountry(countryCode);

        setEnabled(enabled);
    }

    /**
     * Keeps only the digits of the text. For example, "(415) 555-0100" gives 4155550100, and empty
     * or null text gives 0. Because the result is a long, leading zeros are lost. The watcher is
     * called only when the value actually changes, so repeated text events for the same digits do
     * not notify it again.
     */
    private void syncNationalNumber() {
        Editable editable = phoneInput.getText();
        String numberStr = editable == null ? null : editable.toString();
        long newNumber = 0;
        if (numberStr != null) {
            for (int i = 0, count = numberStr.length(); i < count; ++i) {
                char c = numberStr.charAt(i);
                if (Character.isDigit(c)) {
                    newNumber *= 10;
                    newNumber += Character.digit(c, 10);
                }
            }
        }

        if (newNumber != phoneNumber.getNationalNumber()) {
            phoneNumber.setNationalNumber(newNumber);
            if (phoneNumberWatcher != null) {
                phoneNumberWatcher.onPhoneNumberChanged(phoneNumber);
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private class CountryFormatWatcher extends PhoneNumberFormattingTextWatcher {
        CountryFormatWatcher(String countryCode) {
            super(countryCode);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);

            syncNationalNumber();
        }
    }
}
