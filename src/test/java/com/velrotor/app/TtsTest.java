/*
 * Drives the VelroTorNativeTts bridge against Robolectric's TextToSpeech shadow through one
 * activity's life. It covers engine start-up and the ready event, Chinese detection, the sorted
 * voice list and voice choice, and speaking with rate limits and the done event. It then covers
 * stopping, speaking after shutdown, and release on destroy. Page events are checked as the script
 * event() builds, after idling the main looper so that posted work has run.
 */
package com.velrotor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/** Reading aloud through VelroTorNativeTts. */
@RunWith(RobolectricTestRunner.class)
public class TtsTest {
    /**
     * For example, done with u1 gives
     * window.__rtTtsNativeEvent&&window.__rtTtsNativeEvent('done','u1'), and the && makes it do
     * nothing where the page has no handler.
     */
    private static String event(String type, String value) {
        return "window.__rtTtsNativeEvent&&window.__rtTtsNativeEvent('" + type + "','" + value + "')";
    }

    @Test
    public void readsAloudAndReportsToThePage() throws Exception {
        // The controller is kept so the test can pause, stop and destroy this same activity at the
        // end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        NativeTts tts = (NativeTts) shadowOf(activity.webView).getJavascriptInterface("VelroTorNativeTts");
        // Before the engine reports init, the bridge is expected to be not ready and to list no
        // voices.
        assertFalse(tts.isReady());
        assertEquals("[]", tts.getVoices());

        TextToSpeech engine = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech shadow = shadowOf(engine);
        // The test delivers the engine's init itself, through the listener the shadow kept.
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event("ready", "1"), shadowOf(activity.webView).getLastEvaluatedJavascript());
        assertTrue(tts.isReady());
        // No Chinese is available until the shadow is told so, and that answer is read only after
        // init is delivered again.
        assertFalse(tts.hasChinese());
        ShadowTextToSpeech.addLanguageAvailability(Locale.SIMPLIFIED_CHINESE);
        shadow.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(tts.hasChinese());

        for (Object[] voice : new Object[][]{{"b-en", Locale.US}, {"z-zh", Locale.CHINA}, {"a-en", Locale.UK}}) {
            ShadowTextToSpeech.addVoice(new Voice((String) voice[0], (Locale) voice[1], Voice.QUALITY_NORMAL,
                    Voice.LATENCY_NORMAL, false, null));
        }
        // The expected order puts the Chinese voice first, though it was added second, then a-en
        // before b-en. lang is the locale's language tag, so Locale.CHINA gives zh-CN.
        JSONArray voices = new JSONArray(tts.getVoices());
        assertEquals("z-zh", voices.getJSONObject(0).getString("id"));
        assertEquals("zh-CN", voices.getJSONObject(0).getString("lang"));
        assertEquals("a-en", voices.getJSONObject(1).getString("id"));
        assertEquals("b-en", voices.getJSONObject(2).getString("id"));
        assertTrue(tts.setVoice("a-en"));
        assertEquals("a-en", shadow.getCurrentVoice().getName());
        assertFalse(tts.setVoice("none"));

        tts.speak("你好", "u1", 3.0f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("你好", shadow.getLastSpokenText());
        // QUEUE_FLUSH drops anything still queued, so each speak replaces the last.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadow.getQueueMode());
        // setSpeechRate stores the rate times 100 under rate in the engine's private mParams, read
        // here by reflection. A rate of 3.0 would give 300 and 0.1 would give 10, yet 200 and 50
        // are expected, so rates are kept between 0.5 and 2.0.
        assertEquals(200, ((Bundle) ReflectionHelpers.getField(engine, "mParams")).getInt("rate"));
        assertEquals(event("done", "u1"), shadowOf(activity.webView).getLastEvaluatedJavascript());
        tts.speak("慢", "u2", 0.1f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, ((Bundle) ReflectionHelpers.getField(engine, "mParams")).getInt("rate"));

        tts.stop();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.isStopped());

        // Once shut down, as onDestroy does, speak answers with an error under its id.
        tts.shutdown();
        assertTrue(shadow.isShutdown());
        tts.speak("after", "u3", 1f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(event("error", "u3"), shadowOf(activity.webView).getLastEvaluatedJavascript());

        controller.pause().stop().destroy();
        // After destroy, the activity must hold no engine.
        assertNull(activity.tts);
    }
}
