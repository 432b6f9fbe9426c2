package com.velrotor.app;

import D1.f_2;

import android.speech.tts.Voice;

/**
 * Sort key that yields the voice name. getVoices() uses it after the Chinese-first key.
 */
final class VoiceNameKey extends f_2 implements C1.l_2 {
    public static final VoiceNameKey INSTANCE = new VoiceNameKey(1);

    public VoiceNameKey(int i) {
        super(i);
    }

    @Override
    public final Object d(Object obj) {
        return ((Voice) obj).getName();
    }
}
