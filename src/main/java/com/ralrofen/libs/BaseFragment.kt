package com.ralrofen.libs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.ralrofen.libs.dialog.LoadingDialog
import com.ralrofen.libs.toolbar.ToolbarView
import io.reactivex.FlowableTransformer

/**
 * Base of the app's fragments: inflates the layout below an optional toolbar, which is added the
 * first time [toolbar] is read, then calls [initView]. Also the search hooks a host page drives.
 */
abstract class BaseFragment : Fragment() {

    /** Property form of the layout; a subclass overrides this or [getLayoutResId]. */
    open val layoutResId: Int? get() = null

    open fun getLayoutResId(): Int = layoutResId ?: 0

    open fun initView(root: View) {}

    open fun onSearchStart() {}
    open fun onSearchClose() {}
    open fun onSearchChange(wording: String) {}

    /** Whether this page takes part in the host's search. */
    open fun getSearchModel(): Boolean = false

    private var rootLayout: LinearLayout? = null
    private var toolbarView: ToolbarView? = null
    private var loadingDialog: LoadingDialog? = null

    val toolbar: ToolbarView
        get() = toolbarView ?: ToolbarView(requireContext()).also {
            toolbarView = it
            rootLayout!!.addView(it, 0)
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val content = inflater.inflate(getLayoutResId(), this, false)
            (content.layoutParams as LinearLayout.LayoutParams).apply { height = 0; weight = 1f }
            addView(content)
            rootLayout = this
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    override fun onDestroyView() {
        loadingDialog?.dismiss()
        loadingDialog = null
        toolbarView = null
        rootLayout = null
        super.onDestroyView()
    }

    fun <T : View> findViewById(id: Int): T = requireView().findViewById(id)

    /** In a BaseActivity the screen's one loading dialog is used, so the host can dismiss it too. */
    fun showLoading() {
        val act = activity ?: return
        if (act is BaseActivity) return act.showLoading()
        act.runOnUiThread {
            if (isAdded) (loadingDialog ?: LoadingDialog(act).also { loadingDialog = it }).show()
        }
    }

    fun dismissLoading() {
        (activity as? BaseActivity)?.dismissLoading() ?: activity?.runOnUiThread { loadingDialog?.dismiss() }
    }

    fun hideLoading() = dismissLoading()

    /** Shows the loading dialog while the request runs. */
    fun <T> withLoading(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.doOnSubscribe { showLoading() }.doFinally { dismissLoading() }
    }
}
