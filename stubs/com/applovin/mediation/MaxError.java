// Stand-in for AppLovin's MaxError (AppLovin MAX SDK, never loaded here). The placeholder loads of
// this stand-in never fail, so no error object is ever made; the type only carries the callbacks.
package com.applovin.mediation;

/**
 * Empty here; the SDK's MaxError carries a code and a message.
 */
public interface MaxError {
}
