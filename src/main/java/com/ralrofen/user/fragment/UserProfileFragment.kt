/*
 * Loads one profile into UserProfileAdapter and acts on the card's buttons for it. Members fetch
 * the profile by id and get a footer list of its questions; guests parse the profile passed in as
 * JSON and report taps and drag state through the activity-scoped
 * WanderAroundUserProfileViewModel. Button presses arrive as UserProfileActivityActionEvent, and
 * the buttons are recomputed from the user's liked and likedMe flags. Every request goes through
 * call, which shows loading and toasts failures.
 */
package com.ralrofen.user.fragment

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralrofen.common.R
import com.ralrofen.common.data.entity.ListUserEntity
import com.ralrofen.common.data.entity.UserEntity
import com.ralrofen.common.dialog.BlockUserDialog
import com.ralrofen.common.event.UpdateUserStateEvent
import com.ralrofen.common.manager.UserManager
import com.ralrofen.common.viewmodel.WanderAroundUserProfileViewModel
import com.ralrofen.common.net.ApiService
import com.ralrofen.common.net.helper.RxUtil
import com.ralrofen.common.net.result.HttpResult
import com.ralrofen.common.net.subscriber.HttpResultSubscriber
import com.ralrofen.common.router.CompSetting
import com.ralrofen.common.router.go
import com.ralrofen.common.router.goProfile
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.libs.extend.string
import com.ralrofen.user.adapter.specificQuestion.SpecificQuestionsAdapter
import com.ralrofen.common.util.ToastUtils
import com.ralrofen.libs.BaseFragment
import com.ralrofen.libs.extend.bind
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.utils.EventBusHelper
import com.ralrofen.libs.utils.json.JsonUtil
import com.ralrofen.user.activity.UserProfileActivity
import com.ralrofen.user.adapter.userprofile.UserProfileAdapter
import com.ralrofen.user.adapter.userprofile.profilePhotos
import com.ralrofen.user.adapter.userprofile.remindToPostPhoto
import com.ralrofen.user.event.UserProfileActivityActionEvent
import io.reactivex.Flowable
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One profile of the card (route /profile/userProfile/fragment): its sections, and the card's buttons
 * acted on for it. A guest sees the profile from the list it was picked in; its actions ask to join.
 */
class UserProfileFragment : BaseFragment() {
    override fun getLayoutResId() = R.layout.fragment_user_profile

    private val rvProfile: RecyclerView by bind(R.id.rv_profile)
    private lateinit var adapter: UserProfileAdapter
    private var userId = ""
    private var user: UserEntity? = null
    /**
     * Null when the fragment is hosted outside UserProfileActivity; card button updates are then
     * skipped.
     */
    private val card get() = activity as? UserProfileActivity
    /**
     * Read live, so signing in while the page is open changes which path later calls take.
     */
    private val guest get() = UserManager.getInstance().user == null
    /**
     * Scoped to the activity, so every profile page shares one model with its host.
     */
    private val guestModel by lazy { ViewModelProvider(requireActivity())[WanderAroundUserProfileViewModel::class.java] }
    private var entityJson: String? = null
    private val questions = SpecificQuestionsAdapter()
    /** The comment a question's next post replies to, by question position. */
    private val replyTo = HashMap<Int, SpecificQuestionCommentBaseEntity>()

    /** Runs [action] for a member; a guest is asked to join instead. */
    private fun member(type: String, action: () -> Unit) {
        // A guest only posts type, such as Private, Photo or Block, to clickAction; action never
        // runs.
        if (guest) guestModel.clickAction.value = type else action()
    }

    override fun initView(root: View) {
        val args = requireArguments()
        entityJson = args.getString("profile_list_user_entity")
        // profile_user_id wins; otherwise the id comes from the list entity JSON, and it is empty
        // when neither provides one.
        userId = args.getString("profile_user_id") ?: entityJson?.let { JsonUtil.fromJson(it, ListUserEntity::class.java)?.userId }.orEmpty()
        // Private album requests, photo reminders and blocking go through member; unHide and
        // sharing do not. unHide clears hidden on the server and locally, then toggles sharing
        // through share. The avatar takes three fifths of fragment_height: 1000 gives 600, while 0
        // or 1 gives 0 and falls back to 360dp.
        adapter = UserProfileAdapter(
            requestPrivateAlbumAccess = { done -> member("Private") { call(ApiService.api.actionPrivateAlbum(userId, "request")) { done() } } },
            inviteUserPostPhotoRequest = { member("Photo") { user?.let { remindToPostPhoto(it) { adapter.notifyDataSetChanged() } } } },
            unHide = { call(ApiService.api.updateProfile(mapOf("user[hidden]" to "0"))) { UserManager.getInstance().user?.hidden = 0; share() } },
            shareMyPrivateAlbum = ::share,
            blockOrReportUser = { member("Block") { blockOrReport() } },
            isPreview = userId == UserManager.getInstance().user?.userId,
            ivAvatarHeight = (args.getInt("fragment_height") * 3 / 5).takeIf { it > 0 } ?: dp2Px(360),
            pageFrom = args.getString("Page_from"),
        )
        rvProfile.layoutManager = LinearLayoutManager(requireContext())
        rvProfile.adapter = adapter
        // The card is dragged down only while its content is at the top.
        rvProfile.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(-1) is false at the top, so dragging is enabled there;
                // guests report this through the view model, members to the card for this userId.
                if (guest) guestModel.buttonDrag.value = !rv.canScrollVertically(-1)
                else card?.changeActionVisible(userId, UserProfileActivity.BUTTON_DRAG, !rv.canScrollVertically(-1))
            }
        })
        EventBusHelper.register(this)
        load()
        if (!guest) showQuestions()
    }

    /** The profile's own questions under it: others comment and reply, the owner deletes. */
    private fun showQuestions() {
        val list = RecyclerView(requireContext())
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = questions
        adapter.addFooterView(list)
        questions.setUserId(userId)
        // The reply target is removed as it is read, so it serves one post only, and a plain
        // comment sends an empty refId. On success the input is cleared and all questions reload.
        questions.setOnCommentClick { index, questionId, input ->
            val params = mapOf("questionId" to questionId, "text" to input.text.toString().trim(), "refId" to replyTo.remove(index)?.refId.orEmpty())
            call(ApiService.api.addSpecificQuestionAnswer(params)) { input.text.clear(); loadQuestions() }
        }
        // Delete removes the comment from that question's local wrapper once the server agrees;
        // reply stores the target and changes the hint only if that row's holder is on screen.
        questions.setOnReplyClick { index, delete, comment ->
            if (delete) call(ApiService.api.delSpecificQuestionAnswers(comment.id)) { questions.getController().getWrapper(index)?.remove(comment) }
            else {
                replyTo[index] = comment
                (list.findViewHolderForAdapterPosition(index) as? SpecificQuestionsAdapter.SpecificQuestionsViewHolder)?.etComment?.hint = string(R.string.reply_to, comment.username)
            }
        }
        questions.setOnDeleteClick { index, question -> call(ApiService.api.delSpecificQuestion(question.questionId)) { questions.removeQuestion(index) } }
        questions.setOnViewProfileListener { goProfile(userId = it.authorId, from = "Specific_Question") }
        loadQuestions()
    }

    /**
     * LinkedHashMap keeps the server's question order, mapping each question to its comments.
     */
    private fun loadQuestions() = call(ApiService.api.getSpecificQuestion(userId)) { list ->
        questions.setData(LinkedHashMap(list.associateWith { it.comments }))
        questions.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        EventBusHelper.unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the front re-shows this profile's buttons, since only a resumed page may
        // set them.
        showButtons()
    }

    /**
     * A guest's profile is parsed from entityJson, or is an empty UserEntity when parsing gives
     * null; a member's profile is fetched by userId.
     */
    private fun load() = if (guest) show(JsonUtil.fromJson(entityJson, UserEntity::class.java) ?: UserEntity())
    else call(ApiService.api.getProfileInfo(userId), ::show)

    private fun show(u: UserEntity) {
        user = u
        adapter.userEntity = u
        adapter.photos = profilePhotos(u, 1)
        adapter.photoBrowserDataSource = ArrayList(u.photos)
        adapter.requestProfileSuccess = true
        adapter.initData()
        showButtons()
    }

    /** The card's buttons as this user stands to me. */
    private fun showButtons() {
        // Skips until the profile is loaded and while the page is not resumed, so a page in the
        // background cannot change the card.
        val u = user?.takeIf { isResumed } ?: return
        val card = card ?: return
        card.changeActionVisible(userId, UserProfileActivity.BUTTON_LIKE, u.liked != 1)
        card.changeActionVisible(userId, UserProfileActivity.BUTTON_REMOVE, u.liked == 1 && u.likedMe == 1)
        card.changeActionVisible(userId, UserProfileActivity.BUTTON_REMATCH, false)
    }

    private fun <T> call(request: Flowable<HttpResult<T>>, done: (T) -> Unit) {
        // withLoading comes from BaseFragment; every failure becomes a toast with its message.
        request.compose(RxUtil.ioMain()).compose(withLoading())
            .subscribe(HttpResultSubscriber<T>(this, onSuccess = done, onError = { ToastUtils.textToast(it.message) }))
    }

    /** Shares my private album with this user, or takes it back. */
    private fun share() {
        val u = user ?: return
        // The action follows the current access: with access granted it sends notshare and, once
        // done, sets accessMyPrivate to 0.
        call(ApiService.api.actionPrivateAlbum(userId, if (u.canAccessMyPrivate()) "notshare" else "share")) {
            u.accessMyPrivate = if (u.canAccessMyPrivate()) 0 else 1
            adapter.notifyDataSetChanged()
        }
    }

    private fun blockOrReport() {
        BlockUserDialog(requireContext(), leftAction = { note ->
            call(ApiService.api.blockUser(userId, note)) {
                EventBusHelper.post(UpdateUserStateEvent(userId, isBlocked = 1))
                activity?.finish()
            }
        }, reportAction = {
            go(CompSetting.Report.PATH) { withString(CompSetting.Report.USER_ID, userId) }
        }).show()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAction(event: UserProfileActivityActionEvent) {
        // Every page receives every event, so only the resumed page for this userId acts; with no
        // signed-in user nothing happens.
        if (event.userId != userId || !isResumed) return
        val me = UserManager.getInstance().user ?: return
        when (event.action) {
            UserProfileActivity.BUTTON_ALL -> showButtons()
            UserProfileActivity.BUTTON_WINK, UserProfileActivity.ICE_BREAK_SEND ->
                call(ApiService.api.sendWink(userId, me.userId, event.text, if (event.text.isEmpty()) "wink" else "message")) {
                    ToastUtils.textToast(R.string.profile_wink_sent)
                    card?.changeActionVisible(userId, UserProfileActivity.BUTTON_WINK, false)
                    EventBusHelper.post(UpdateUserStateEvent(userId, canWink = 0))
                }
            UserProfileActivity.BUTTON_LIKE -> call(ApiService.api.likeUser(userId, "profile")) {
                user?.liked = 1
                // likedMe takes the match result of this like, so when matched is 1 the remove
                // button shows.
                user?.likedMe = it.matched
                showButtons()
                EventBusHelper.post(UpdateUserStateEvent(userId, isLiked = 1, isMatched = it.matched))
            }
            UserProfileActivity.BUTTON_MESSAGE -> go("/message/messageChat") { withString("user_id", userId) }
            UserProfileActivity.BUTTON_REMOVE -> call(ApiService.api.unLikeUser(userId, "profile")) {
                user?.liked = 0
                showButtons()
                EventBusHelper.post(UpdateUserStateEvent(userId, isLiked = 0))
            }
            // A rematch reloads the profile, which redraws the sections and buttons.
            UserProfileActivity.BUTTON_REMATCH -> call(ApiService.api.rematch(userId)) { load() }
        }
    }
}
