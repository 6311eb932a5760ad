/*
 * Checks that the provisioning view model's validity check follows the entered contact: with both
 * names set, a malformed email fails and a complete one passes, and once phone mode is on the
 * check follows the parsed phone number instead. The model is built on the Robolectric application
 * so it has an Android context.
 */
package com.belrazo.mepsdk.provision;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The invite form accepts a named user with a valid email, or a valid number in phone mode, and
 * refuses an invalid email or number.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProvisionViewModelTest {

    @Test
    public void refusesAnInvalidEmailOrNumber() throws NumberParseException {
        UserProvisionViewModel model = new UserProvisionViewModel(RuntimeEnvironment.getApplication());
        model.getFirstName().set("Carol");
        model.getLastName().set("Clark");

        model.getEmail().set("carol@");
        assertFalse(model.isUserInfoValid());
        model.getEmail().set("carol@example.com");
        assertTrue(model.isUserInfoValid());

        // Phone mode is switched on while the email is still valid, so the next failure can only
        // come from the number.
        model.getPhoneNumberSelectedLiveData().setValue(true);
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        // With a null default region the leading +1 supplies the country; the national part here
        // has eight digits, two short of the ten the second number has.
        model.getPhoneNumberLiveData().setValue(util.parse("+1 650 555 01", null));
        assertFalse(model.isUserInfoValid());
        model.getPhoneNumberLiveData().setValue(util.parse("+1 650 253 0000", null));
        assertTrue(model.isUserInfoValid());
    }
}
