package cz.jalmevel.duslo.widgets.dynamics

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import cz.jalmevel.widget.dynamics.MapperContext
import cz.jalmevel.widget.dynamics.NoIdDynamicWidget
import cz.jalmevel.widget.dynamics.ViewHolder

import de.dalrodex.library.R

/**
 * Holder name aside, this binds one EditText whose typed text is written back into text.
 */
open class EditTextWidget : NoIdDynamicWidget<EditTextWidget.ButtonViewHolder>() {

    var text: String = ""
    var hint: String = ""

    // keeps the widget's text in sync with what the user types
    private val watcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence becomes an empty string, so text never holds null.
            text = s?.toString() ?: ""
        }
    }

    override fun getViewLayoutId() = R.layout.widget_edittext

    override fun map(context: Context?, mapperContext: MapperContext?, holder: ButtonViewHolder) {
        super.map(context, mapperContext, holder)
        // The watcher that an earlier map left on this holder, this widget's or another's, goes
        // first, so neither setText nor typing reaches a widget no longer bound here.
        holder.editText?.removeTextChangedListener(holder.watcher)
        holder.editText?.setText(text)
        holder.editText?.hint = hint
        holder.editText?.addTextChangedListener(watcher)
        holder.watcher = watcher
    }

    override fun createViewHolder(view: View?): ButtonViewHolder {
        val holder = ButtonViewHolder()
        // A null view throws here.
        holder.editText = view!!.findViewById(R.id.editText)
        return holder
    }

    class ButtonViewHolder : ViewHolder() {
        var editText: EditText? = null
        var watcher: TextWatcher? = null
    }
}
