// Stand-in for Anko's androidx Fragment helpers (org.jetbrains.anko.support.v4).
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * Anko's version also takes intent extras as pairs, but this one takes none.
 */
inline fun <reified T : Activity> Fragment.startActivity() = startActivity(Intent(requireContext(), T::class.java))
