package com.almero.providers.skysettings;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;

import com.almero.host.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class LEDPersonalTest {
    private static final String PERSON = "content://com.android.contacts/contacts/7";
    private static final String GROUP = "content://com.android.contacts/groups/3";

    private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
    private final LEDPersonal led = new LEDPersonal();

    @Test
    public void keepsColourPerContactOrGroup() {
        assertEquals(LEDPersonal.INSERT_RESULT_OK,
                led.insertData(cr, PERSON, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
        assertEquals(LEDPersonal.INSERT_RESULT_OK,
                led.insertData(cr, GROUP, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_GROUP));
        assertEquals(1, led.updateData(cr, GROUP, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));

        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));

        assertEquals(1, led.deleteData(cr, PERSON));
        assertEquals(0, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
    }

    @Test
    public void insertForStoredUriAnswersItsGroup() {
        led.insertData(cr, PERSON, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON);
        led.insertData(cr, GROUP, LEDPersonal.COLOR_GREEN, LEDPersonal.GROUP_GROUP);

        assertEquals(LEDPersonal.INSERT_RESULT_EXIST_PERSON,
                led.insertData(cr, PERSON, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_PERSON));
        assertEquals(LEDPersonal.INSERT_RESULT_EXIST_GROUP,
                led.insertData(cr, GROUP, LEDPersonal.COLOR_BLUE, LEDPersonal.GROUP_GROUP));
        assertEquals(1, LEDPersonal.getCountData(cr, LEDPersonal.COLOR_RED, LEDPersonal.GROUP_PERSON));
    }
}
