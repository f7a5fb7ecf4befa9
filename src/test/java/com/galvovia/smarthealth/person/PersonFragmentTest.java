/*
 * Opens MainActivity and switches to the third tab by its position in mainTabBar. It waits for the
 * fragment's phone field and checks that it shows me(). It then checks that each of the two
 * entries starts its own device-list screen.
 */
package com.galvovia.smarthealth.person;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;

import com.galvovia.smarthealth.MainActivity;
import com.galvovia.smarthealth.R;

import org.junit.Test;

/** The 我的 tab: the signed-in phone and the entries to the device lists. */
public class PersonFragmentTest extends PersonTestCase {

    @Test
    public void showsPhoneAndOpensBothDeviceLists() {
        signInWithDevice();
        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(2).performClick();
        await(() -> main.findViewById(R.id.tv_person_phone) != null);
        assertEquals(me(), text(main, R.id.tv_person_phone));
        main.findViewById(R.id.rl_person_device_manager).performClick();
        awaitStarted(DeviceManagerActivity.class);
        main.findViewById(R.id.rl_person_friends_manager).performClick();
        awaitStarted(FriendsManagerActivity.class);
    }
}
