/*
 * Wraps an Android TextToSpeech engine for page JavaScript and reports its progress back to the
 * page as events. The constructor starts the engine, and its asynchronous init callback selects
 * Simplified Chinese, installs a progress listener and then marks the bridge ready; isReady,
 * hasChinese and getEngineName only read the fields that callback writes. speak and stop post
 * their engine work to the main looper, while events flow through notifyJs, which escapes the
 * value and evaluates a call to window.__rtTtsNativeEvent on the WebView's thread. After shutdown
 * clears the engine, speak reports an error, getVoices returns an empty array and setVoice returns
 * false.
 */
package com.velrotor.app;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * JavaScript interface bridging the native Android {@link TextToSpeech} (TTS) engine.
 *
 * - The native TTS engine initializes asynchronously; readiness is reported to the page.
 * - Tries Simplified Chinese and reports through hasChinese() whether it is available.
 * - A new speak request uses TextToSpeech.QUEUE_FLUSH and replaces the current text.
 * - Notifies the WebView of state via window.__rtTtsNativeEvent callbacks.
 */
public final class NativeTts
{

    /**
     * Result of the setLanguage attempt in handleInit; false until initialization succeeds, and it
     * stays false if Simplified Chinese data is missing or unsupported.
     */
    @JavascriptInterface
    public final boolean hasChinese()
    {
        return langOk;
    }


    /**
     * WebView whose context creates the engine and on which event scripts are evaluated.
     */
    private final WebView webView;
    /**
     * Engine instance, cleared to null by shutdown; each method copies it into a local first, so a
     * later clear does not affect a call already in progress.
     */
    private TextToSpeech tts;
    /**
     * Handler on the main looper, used by speak and stop to run engine calls.
     */
    private final Handler main;

    /**
     * Volatile because the init callback and shutdown write it, while JavaScript calls read it
     * from another thread.
     */
    private volatile boolean ready;

    private volatile boolean langOk;

    /**
     * Default engine package name; an empty string until init succeeds, or when it cannot be read.
     */
    private volatile String engineName;

    public NativeTts(WebView webView)
    {
        Intrinsics.checkNotNullParameter(webView, "webView");
        this.webView = webView;
        this.main = new Handler(Looper.getMainLooper());
        this.engineName = "";
        // The engine reports its init status later through this listener, which passes the status
        // code to handleInit.
        this.tts = new TextToSpeech(webView.getContext(), status -> {
            Intrinsics.checkNotNullParameter(this, "this$0");
            handleInit(status);
        });
    }

    private final void handleInit(int status)
    {
        TextToSpeech textToSpeech = tts;
        // Returns without reporting anything when the engine has already been cleared.
        if (textToSpeech == null) {
            return;
        }
        // Any status other than 0 (TextToSpeech.SUCCESS) sends a ready event with value 0 and
        // leaves the bridge not ready.
        if (status != 0) {
            ready = false;
            notifyJs("ready", "0");
            return;
        }
        boolean z = false;
        try {
            int language = textToSpeech.setLanguage(Locale.SIMPLIFIED_CHINESE);
            // setLanguage returns -1 for missing data and -2 for an unsupported language; any
            // other result, including the available codes 0 to 2, counts as Chinese being usable,
            // and an exception leaves it false.
            if (language != -1 && language != -2) {
                z = true;
            }
        } catch (Exception e) {}
        langOk = z;
        // Forwards completion and both error callbacks to the page with the utterance id given to
        // speak; the start of speech is not reported.
        textToSpeech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onDone(String id) { notifyJs("done", id); }
            @Override
            public void onError(String id) { notifyJs("error", id); }
            @Override
            public void onError(String id, int errorCode) { notifyJs("error", id); }
            @Override
            public void onStart(String id) {}
        });
        String engine;
        try {
            engine = textToSpeech.getDefaultEngine();
            if (engine == null) engine = "";
        } catch (Exception e) { engine = ""; }
        engineName = engine;
        // ready is set only after the listener and engine name are in place, so a page that sees
        // isReady return true also gets events for any later speech.
        ready = true;
        notifyJs("ready", "1");
    }

    /**
     * Accepts the two-letter code and both three-letter codes for Chinese.
     */
    private final boolean isZh(Locale locale)
    {
        String language = locale.getLanguage();
        return Intrinsics.areEqual(language, "zh") || Intrinsics.areEqual(language, "cmn") || Intrinsics.areEqual(language, "zho");
    }

    /**
     * Builds the readable voice label: a fixed Chinese label for Chinese locales, otherwise the
     * display language, or the raw code when that is empty; then the display country in full-width
     * brackets if there is one; then an online or local marker taken from
     * isNetworkConnectionRequired.
     */
    private final String label(Voice voice)
    {
        Locale locale = voice.getLocale();
        Intrinsics.checkNotNull(locale);
        String language;
        if (isZh(locale)) {
            language = "中文";
        } else {
            language = locale.getDisplayLanguage();
            if (language.length() == 0) language = locale.getLanguage();
        }
        StringBuilder sb = new StringBuilder(language);
        CharSequence displayCountry = locale.getDisplayCountry();
        Intrinsics.checkNotNullExpressionValue(displayCountry, "getDisplayCountry(...)");
        if (displayCountry.length() > 0) {
            sb.append("（");
            sb.append(locale.getDisplayCountry());
            sb.append("）");
        }
        sb.append(voice.isNetworkConnectionRequired() ? " · 在线" : " · 本地");
        String labelText = sb.toString();
        Intrinsics.checkNotNullExpressionValue(labelText, "toString(...)");
        return labelText;
    }

    /**
     * Called from engine callbacks and JavaScript threads, so the script is posted to the WebView
     * instead of being evaluated here. The type is inserted without escaping, and every caller
     * shown passes a fixed word.
     */
    private final void notifyJs(final String type, final String value)
    {
        // Escape the value for use inside a single-quoted JavaScript string
        String safe = value == null ? "" : value;
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example a'b becomes a\'b and a\b becomes a\\b.
        safe = StringsKt.replace(safe, "\\", "\\\\", false);
        safe = StringsKt.replace(safe, "'", "\\'", false);
        // A newline would end the string literal, so each one becomes a space.
        safe = StringsKt.replace(safe, "\n", " ", false);
        final String escaped = safe;

        webView.post(() -> runNotifyJs(this, type, escaped));
    }

    @JavascriptInterface
    public final boolean isReady()
    {
        return ready;
    }

    @JavascriptInterface
    public final String getEngineName()
    {
        return engineName;
    }

    @JavascriptInterface
    public final String getVoices()
    {
        // A null engine, a null or empty voice set, or any exception all give the empty JSON
        // array.
        TextToSpeech textToSpeech = tts;
        if (textToSpeech != null) {
            try {
                Set<Voice> voices = textToSpeech.getVoices();
                if (voices != null && !voices.isEmpty()) {
                    // Sort key: Chinese voices first
                    final class ChineseFirstKey extends Lambda implements Function1 {
                        public ChineseFirstKey() {
                            super(1);
                        }

                        @Override
                        public final Object invoke(Object o) {
                            Locale locale = ((Voice) o).getLocale();
                            Intrinsics.checkNotNullExpressionValue(locale, "getLocale(...)");
                            return NativeTts.this.isZh(locale) ? 0 : 1;
                        }
                    }
                    // Voices are ordered by the Chinese-first key, and ties are broken by voice
                    // name; for example a zh voice named b sorts before an en voice named a.
                    Function1[] comparators = {
                        new ChineseFirstKey(),
                        VoiceNameKey.INSTANCE
                    };
                    Comparator comparator = ComparisonsKt.compareBy(comparators);
                    List list;
                    if (voices.size() <= 1) {
                        list = CollectionsKt.toList(voices);
                    } else {
                        Object[] sortedVoices = voices.toArray(new Object[0]);
                        if (sortedVoices.length > 1) {
                            Arrays.sort(sortedVoices, comparator);
                        }
                        list = ArraysKt.asList(sortedVoices);
                    }
                    JSONArray jsonArray = new JSONArray();
                    for (Object voiceObj : list) {
                        Voice voice = (Voice) voiceObj;
                        JSONObject json = new JSONObject();
                        json.put("id", voice.getName());
                        json.put("name", label(voice));
                        // Each entry holds id (the engine voice name, as setVoice expects it),
                        // name (from label) and lang (a BCP 47 language tag).
                        json.put("lang", voice.getLocale().toLanguageTag());
                        jsonArray.put(json);
                    }
                    String jsonString = jsonArray.toString();
                    Intrinsics.checkNotNull(jsonString);
                    return jsonString;
                }
            } catch (Exception e) {}
        }
        return "[]";
    }

    @JavascriptInterface
    public final boolean setVoice(String id)
    {
        Intrinsics.checkNotNullParameter(id, "id");
        TextToSpeech textToSpeech = tts;
        if (textToSpeech == null) {
            return false;
        }
        try {
            Set voices = textToSpeech.getVoices();
            if (voices != null) {
                // Matches the exact voice name that getVoices returns as id; the first match is
                // applied and true is returned without checking what setVoice itself returns.
                for (Object obj : voices) {
                    if (Intrinsics.areEqual(((Voice) obj).getName(), id)) {
                        Voice voice = (Voice) obj;
                        if (voice == null) return false;
                        textToSpeech.setVoice(voice);
                        return true;
                    }
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Not exposed to JavaScript; it stops speech, releases the engine and clears it, ignoring
     * exceptions, so the fields are reset even if the engine calls fail.
     */
    public final void shutdown()
    {
        try {
            TextToSpeech textToSpeech = tts;
            if (textToSpeech != null) {
                textToSpeech.stop();
            }
            TextToSpeech current = tts;
            if (current != null) {
                current.shutdown();
            }
        } catch (Exception e) {}
        tts = null;
        ready = false;
    }

    @JavascriptInterface
    public final void speak(final String text, final String id, final float rate)
    {
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(id, "id");
        // The engine is taken now; if it is null, the page gets an error event for this id
        // straight away.
        final TextToSpeech textToSpeech = tts;
        if (textToSpeech == null) {
            notifyJs("error", id);
            return;
        }
        final NativeTts owner = this;
        main.post(() -> {
            // The rate is clamped to the range 0.5 to 2.0; for example 3.0 becomes 2.0 and 0.2
            // becomes 0.5.
            float clampedRate = rate < 0.5f ? 0.5f : (rate > 2.0f ? 2.0f : rate);
            try {
                textToSpeech.setSpeechRate(clampedRate);
                // Queue mode 0 is QUEUE_FLUSH, which drops any queued speech, and the id becomes
                // the utterance id that the progress listener echoes back; a non-zero result (not
                // SUCCESS) or an exception sends an error event.
                int result = textToSpeech.speak(text, 0, null, id);
                if (result != 0) {
                    owner.notifyJs("error", id);
                }
            } catch (Exception e) {
                owner.notifyJs("error", id);
            }
        });
    }

    @JavascriptInterface
    public final void stop()
    {
        // Posts a NativeBridgeTask, built with code 1 and this object, to the main looper.
        main.post(new NativeBridgeTask(1, this));
    }

    /**
     * Stops the current engine if there is one and ignores any exception; it reads the field when
     * it runs, so after shutdown it does nothing.
     */
    static void runStop(NativeTts nativeTts)
    {
        Intrinsics.checkNotNullParameter(nativeTts, "this$0");
        try
        {
            TextToSpeech textToSpeech = nativeTts.tts;
            if (textToSpeech != null)
            {
                textToSpeech.stop();
            }
        }
        catch (Exception unused)
        {
        }
    }

    private static void runNotifyJs(NativeTts nativeTts, String type, String safe)
    {
        Intrinsics.checkNotNullParameter(nativeTts, "this$0");
        Intrinsics.checkNotNullParameter(type, "$type");
        Intrinsics.checkNotNullParameter(safe, "$safe");
        try
        {
            // The call first checks that the handler exists, so nothing fails if the page has not
            // defined it; for example type done with id u1 evaluates
            // window.__rtTtsNativeEvent('done','u1'). The result callback is null and exceptions
            // are ignored.
            nativeTts.webView.evaluateJavascript("window.__rtTtsNativeEvent&&window.__rtTtsNativeEvent('" + type + "','" + safe + "')", null);
        }
        catch (Exception unused)
        {
        }
    }
}
