// Stand-in for Google Play services, for running under Robolectric; see README.
package com.google.android.gms.common.api;

/** A permission asked for at sign-in (Games.SCOPE_GAMES, Plus.SCOPE_PLUS_LOGIN). */
public final class Scope {
}
