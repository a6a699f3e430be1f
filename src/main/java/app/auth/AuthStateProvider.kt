package app.auth

import android.content.Context

import androidx.activity.o_2

import ee.b0_2

import lh.v0_2

import pl.AuthStateSource

/**
 * The state value is created once per provider instance and never reassigned.
 */
class AuthStateProvider(context: Context): AuthStateSource {
    override val state = v0_2(o_2.d(b0_2.a), null)
}
