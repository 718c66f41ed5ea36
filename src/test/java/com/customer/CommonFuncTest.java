package com.customer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonFuncTest {
    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.messages.clear();
    }

    @Test
    public void testCallSendsTheMegBack() throws Exception {
        CommonFunc.testCall("{\"gameobject\":\"Game\",\"method\":\"OnNative\",\"meg\":\"hello\"}");

        String[] sent = UnityPlayer.messages.get(0);
        assertEquals("Game", sent[0]);
        assertEquals("OnNative", sent[1]);
        assertEquals("hello", new JSONObject(sent[2]).getString("meg"));
    }
}
