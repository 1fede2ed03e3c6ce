// Stand-in for Google Play services' Api (play-services-base): only a token handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
