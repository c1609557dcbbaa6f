// Stand-in for com.miguelcatalan:materialsearchview, which no registry here serves: a search field
// hidden until its menu item is tapped; the keyboard's search action submits the typed text.
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MenuItem
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout

class MaterialSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    private var listener: OnQueryTextListener? = null
    private val input = EditText(context)

    init {
        visibility = GONE
        setBackgroundColor(Color.WHITE)
        input.isSingleLine = true
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        input.hint = "Издөө"
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        // A listener that returns false leaves the submit to this view, which then closes.
        input.setOnEditorActionListener { _, _, _ ->
            if (listener?.onQueryTextSubmit(input.text.toString()) != true) visibility = GONE
            true
        }
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                listener?.onQueryTextChange(s.toString())
            }
            override fun afterTextChanged(s: Editable) {}
        })
    }

    fun setMenuItem(item: MenuItem) {
        item.setOnMenuItemClickListener {
            visibility = VISIBLE
            input.requestFocus()
            true
        }
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        this.listener = listener
    }
}
