/*
 * Runnable that starts or stops voice recognition for a VisitsAndVoiceHelper. Mode 0 destroys any
 * current recognizer, creates a new one from the context in pendingFilesOrContext, attaches a
 * VoiceRecognitionListener and starts listening. Any other mode destroys the recognizer and clears
 * the field. The platform requires SpeechRecognizer calls on the main thread, so this task must
 * run there.
 */
package app.adblock;

import android.content.Context;
import android.content.Intent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import androidx.emoji2.text.VisitsAndVoiceHelper;

import java.util.Locale;

public final class VoiceRecognizerTask implements Runnable {
    public final int mode;

    public final VisitsAndVoiceHelper manager;

    public VoiceRecognizerTask(VisitsAndVoiceHelper manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> {
                try {
                    // An older recognizer is destroyed first, so two sessions never share the
                    // field.
                    SpeechRecognizer recognizer = (SpeechRecognizer) manager.storeOrRecognizer;
                    if (recognizer != null) {
                        recognizer.destroy();
                    }
                    manager.storeOrRecognizer = SpeechRecognizer.createSpeechRecognizer((Context) manager.pendingFilesOrContext);
                    // These strings are the values of RecognizerIntent.ACTION_RECOGNIZE_SPEECH,
                    // EXTRA_LANGUAGE_MODEL with LANGUAGE_MODEL_FREE_FORM, EXTRA_LANGUAGE and
                    // EXTRA_PARTIAL_RESULTS.
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
                    intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
                    ((SpeechRecognizer)manager.storeOrRecognizer).setRecognitionListener(new VoiceRecognitionListener(manager));
                    ((SpeechRecognizer)manager.storeOrRecognizer).startListening(intent);
                    return;
                } catch(Exception e) {
                    Log.e("VoiceSearchManager", "Error starting speech recognizer", e);
                    VoiceSearchCallback callback = (VoiceSearchCallback) manager.sitesOrCallback;
                    if (callback != null) {
                        callback.onError("Error initializing");
                        return;
                    }
                    return;
                }
            }
            default -> {
                SpeechRecognizer recognizer = (SpeechRecognizer) manager.storeOrRecognizer;
                if (recognizer != null) {
                    recognizer.destroy();
                    // Clearing the field makes a second stop do nothing and lets a later start
                    // begin without destroying a recognizer twice.
                    manager.storeOrRecognizer = null;
                }
                return;
            }

        }
    }
}
