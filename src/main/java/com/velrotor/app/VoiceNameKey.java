/*
 * Sort-key selector that maps a TTS Voice to its name; NativeTts.getVoices uses the shared
 * INSTANCE to break ties after the Chinese-first key.
 */
package com.velrotor.app;

import android.speech.tts.Voice;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class VoiceNameKey extends Lambda implements Function1 {
    public static final VoiceNameKey INSTANCE = new VoiceNameKey(1);

    public VoiceNameKey(int i) {
        super(i);
    }

    @Override
    public final Object invoke(Object obj) {
        return ((Voice) obj).getName();
    }
}
