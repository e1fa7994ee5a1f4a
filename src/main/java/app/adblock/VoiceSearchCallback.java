/*
 * Receives voice search progress: listening started, partial and final top transcripts, and
 * readable error messages.
 */
package app.adblock;

public interface VoiceSearchCallback {

    void onListening();

    void onPartialResult(String text);

    void onFinalResult(String text);

    void onError(String error);
}
