// Stand-in for Anko, which no registry here serves: only the one member this app uses.
package org.jetbrains.anko

import android.graphics.drawable.ColorDrawable
import android.view.View

/** The view's background colour; setting it sets the background to that colour. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)
