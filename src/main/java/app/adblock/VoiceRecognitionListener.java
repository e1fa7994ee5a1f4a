/*
 * Forwards SpeechRecognizer events to the VoiceSearchCallback held in the manager's
 * sitesOrCallback field. That field is read and cast on every event, so replacing or clearing it
 * takes effect for the next event, and a null callback means events are dropped. Results use only
 * the first transcript, and error codes become short readable messages. Buffer, event and RMS
 * notifications are ignored.
 */
package app.adblock;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;

import androidx.emoji2.text.VisitsAndVoiceHelper;

import java.util.ArrayList;

public final class VoiceRecognitionListener implements RecognitionListener {
    public final VisitsAndVoiceHelper manager;

    public VoiceRecognitionListener(VisitsAndVoiceHelper manager) {
        this.manager = manager;
    }

    @Override
    public final void onBeginningOfSpeech() {
        Log.d("VoiceSearchManager", "onBeginningOfSpeech");
    }

    @Override
    public final void onBufferReceived(byte[] buffer) {

    }

    @Override
    public final void onEndOfSpeech() {
        Log.d("VoiceSearchManager", "onEndOfSpeech");
    }

    @Override
    public final void onError(int error) {
        Log.e("VoiceSearchManager", "onError: " + error);
        String errorMessage;

        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                errorMessage = "Network timeout";
                break;

            case SpeechRecognizer.ERROR_NETWORK:
                errorMessage = "Network error";
                break;

            case SpeechRecognizer.ERROR_AUDIO:
                errorMessage = "Audio error";
                break;

            case SpeechRecognizer.ERROR_SERVER:
                errorMessage = "Server error";
                break;

            case SpeechRecognizer.ERROR_CLIENT:
                errorMessage = "Client error";
                break;

            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                errorMessage = "Speech timeout";
                break;

            case SpeechRecognizer.ERROR_NO_MATCH:
                errorMessage = "No match found";
                break;

            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                errorMessage = "Busy...";
                break;

            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                errorMessage = "Permission error";
                break;

            default:
                errorMessage = "Try again";
                break;
        }

        // A non-null value that is not a VoiceSearchCallback throws ClassCastException here.
        VoiceSearchCallback callback = (VoiceSearchCallback) manager.sitesOrCallback;
        if (callback != null) {
            callback.onError(errorMessage);
        }
    }

    @Override
    public final void onEvent(int eventType, Bundle params) {

    }

    @Override
    public final void onPartialResults(Bundle partialResults) {
        // "results_recognition" is the value of SpeechRecognizer.RESULTS_RECOGNITION. Partial
        // results arrive only because the start request sets EXTRA_PARTIAL_RESULTS.
        ArrayList results = partialResults.getStringArrayList("results_recognition");
        if (results != null && !results.isEmpty()) {
            // Index 0 is the recognizer's top hypothesis, and the other alternatives are
            // discarded.
            String text = (String)results.get(0);
            VoiceSearchCallback callback = (VoiceSearchCallback) manager.sitesOrCallback;
            if (callback != null) {
                callback.onPartialResult(text);
            }
        }

    }

    @Override
    public final void onReadyForSpeech(Bundle params) {
        Log.d("VoiceSearchManager", "onReadyForSpeech");
        // Fires when the recognizer is ready for audio, so the callback hears onListening before
        // any results.
        VoiceSearchCallback callback = (VoiceSearchCallback) manager.sitesOrCallback;
        if (callback != null) {
            callback.onListening();
        }
    }

    @Override
    public final void onResults(Bundle resultsBundle) {
        ArrayList results = resultsBundle.getStringArrayList("results_recognition");
        if (results != null && !results.isEmpty()) {
            String text = (String)results.get(0);
            VoiceSearchCallback callback = (VoiceSearchCallback) manager.sitesOrCallback;
            if (callback != null) {
                callback.onFinalResult(text);
            }
        }

    }

    @Override
    public final void onRmsChanged(float rmsdB) {

    }
}
