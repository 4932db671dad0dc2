package com.ralrofen.libs

import android.content.Context
import android.content.res.Configuration
import com.blankj.utilcode.util.SPUtils
import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.ralrofen.libs.dialog.LoadingDialog
import com.ralrofen.libs.toolbar.ToolbarView
import com.ralrofen.libs.utils.EventBusHelper
import io.reactivex.FlowableTransformer

/**
 * Base of the app's screens: inflates the layout below an optional toolbar, which is added the
 * first time [toolbar] is read, and offers a loading dialog for requests.
 */
abstract class BaseActivity : AppCompatActivity() {

    /** Property form of the layout; a subclass overrides this or [getLayoutId]. */
    open val layoutId: Int? get() = null

    open fun getLayoutId(): Int = layoutId ?: 0

    /** Runs in onCreate before the layout is set. */
    open fun initBeforeSetContent() {}

    /** Runs once the layout is set. */
    open fun initView() {}

    private lateinit var rootLayout: LinearLayout
    private var toolbarView: ToolbarView? = null
    private var loadingDialog: LoadingDialog? = null
    private var eventBusRegistered = false

    val toolbar: ToolbarView
        @JvmName("toolbarView") get() = toolbarView ?: ToolbarView(this).also {
            toolbarView = it
            rootLayout.addView(it, 0)
        }

    fun getToolbar(): ToolbarView = toolbar

    /** The app's text uses the size factor chosen in the font size settings. */
    override fun attachBaseContext(base: Context) {
        val scale = SPUtils.getInstance().getFloat("FONT_USER_SET_CONFIG", 1f)
        super.attachBaseContext(base.createConfigurationContext(Configuration(base.resources.configuration).apply { fontScale = scale }))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBeforeSetContent()
        rootLayout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        if (getLayoutId() != 0) {
            val content = layoutInflater.inflate(getLayoutId(), rootLayout, false)
            (content.layoutParams as LinearLayout.LayoutParams).apply { height = 0; weight = 1f }
            rootLayout.addView(content)
        }
        setContentView(rootLayout)
        initView()
    }

    fun showLoading() = runOnUiThread {
        if (isFinishing || isDestroyed) return@runOnUiThread
        (loadingDialog ?: LoadingDialog(this).also { loadingDialog = it }).show()
    }

    fun dismissLoading() = runOnUiThread { loadingDialog?.dismiss() }

    /** Shows the loading dialog while the request runs. */
    fun <T> withLoading(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.doOnSubscribe { showLoading() }.doFinally { dismissLoading() }
    }

    /** Registers this screen on the event bus until it is destroyed. */
    fun registerEventBus() {
        EventBusHelper.register(this)
        eventBusRegistered = true
    }

    fun dp2ToPx(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    override fun onDestroy() {
        loadingDialog?.dismiss()
        if (eventBusRegistered) EventBusHelper.unregister(this)
        super.onDestroy()
    }
}
