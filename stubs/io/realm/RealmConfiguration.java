package io.realm;

/**
 * Stand-in for Realm's configuration (Realm's native engine cannot load on the JVM). It names the store a
 * Realm opens; this stand-in keeps one store in memory for the whole process.
 */
public class RealmConfiguration {
    public static class Builder {
        /**
         * Ignored here; Realm uses it to permit UI-thread writes.
         */
        public Builder allowWritesOnUiThread(boolean allow) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration();
        }
    }
}
