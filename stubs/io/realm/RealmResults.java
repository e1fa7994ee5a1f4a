package io.realm;

import java.util.ArrayList;

/** Stand-in for Realm's query results (Realm's native engine cannot load on the JVM): a list of the matching objects. */
public class RealmResults<E> extends ArrayList<E> {
}
