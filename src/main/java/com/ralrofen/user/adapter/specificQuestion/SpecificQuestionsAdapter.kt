/*
 * Shows a list of questions, each row holding a nested list of that question's comments plus an
 * input for posting a new one. setData flattens each question's comments into (type, entity) pairs
 * keyed by questionId and records the question order. addQuestion and removeQuestion work only
 * after setData has created that list. Each bind builds a fresh SpecificQuestionCommentsAdapter
 * for the row, wraps it and registers it with the shared commentsController under the row index,
 * so callers reach a row's comments through getController(). Controls that depend on ownership
 * compare userId with the signed-in user: owners get the delete icon and the answer count, while
 * other users get the comment input.
 */
package com.ralrofen.user.adapter.specificQuestion

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralrofen.common.data.entity.QuestionEntity
import com.ralrofen.common.data.entity.SpecificQuestionCommentBaseEntity
import com.ralrofen.common.data.entity.SpecificQuestionCommentEntity
import com.ralrofen.common.extend.load
import com.ralrofen.common.manager.UserManager
import com.ralrofen.libs.extend.color
import com.ralrofen.libs.extend.dp2Px
import com.ralrofen.libs.extend.invisible
import com.ralrofen.libs.extend.click
import com.ralrofen.libs.extend.string
import com.ralrofen.libs.extend.visible
import com.ralrofen.libs.utils.UIHelper
import com.ralrofen.user.R
import com.ralrofen.user.adapter.specificQuestion.controller.SpecificQuestionCommentsController
import com.ralrofen.user.adapter.specificQuestion.controller.SpecificQuestionCommentsControllerWrapper

class SpecificQuestionsAdapter :
    RecyclerView.Adapter<SpecificQuestionsAdapter.SpecificQuestionsViewHolder>() {
    companion object {
        const val SPECIFIC_COMMENT_PARENT = 0
        const val SPECIFIC_COMMENT_CHILD = 1
        const val SPECIFIC_SHOW_MORE = 3
    }
    private var onDeleteClick:((Int,QuestionEntity)->Unit)?=null
    private var onCommentClick:((Int,String,EditText)->Unit)?=null
    private var viewProfile:((SpecificQuestionCommentBaseEntity)->Unit)?=null
    private var questions :MutableList<QuestionEntity>?=null
    private var onReplyOrDelClick:((Int,Boolean,SpecificQuestionCommentBaseEntity)->Unit)?=null
    private val commentsController = SpecificQuestionCommentsController()
    // Key ==> questionId
    private val comments = hashMapOf<String,ArrayList<Pair<Int,SpecificQuestionCommentBaseEntity>>>()
    private val mySelf by lazy { UserManager.getInstance().user }
    /**
     * Compared with the signed-in user's id on every bind to decide ownership, so set it before
     * the list binds its rows.
     */
    private var userId: String = ""

    fun setUserId(userId: String){
        this.userId = userId
    }

    /**
     * Key order of the LinkedHashMap sets the row order, and a repeated questionId overwrites the
     * earlier comment list. This does not call notifyDataSetChanged, so the caller must refresh
     * the list.
     */
    fun setData(refMap: LinkedHashMap<QuestionEntity, List<SpecificQuestionCommentEntity>>) {
        val keys = refMap.keys
        keys.forEach {
            comments[it.questionId] = genSpecificQuestionComment(refMap[it])
        }
        questions = keys.toMutableList()
    }

    fun addQuestion(questionEntity: QuestionEntity){
        questions?.let{
            // Inserting at 0 puts the new question first, but it gets no entry in comments, so its
            // row binds with no comment data. The full refresh rebinds every row and registers
            // each wrapper again at its shifted index.
            it.add(0,questionEntity)
            notifyDataSetChanged()
        }
    }

    fun getQuestion(index:Int):QuestionEntity?{
        return questions?.getOrNull(index)
    }

    fun removeQuestion(index: Int){
        questions?.let{
            // removeAt throws if the index is out of range, and the question's entry stays in
            // comments.
            it.removeAt(index)
            notifyDataSetChanged()
        }
    }

    fun setOnDeleteClick(onDeleteClick: (Int, QuestionEntity) -> Unit){
        this.onDeleteClick = onDeleteClick
    }

    fun setOnReplyClick(onReplyOrDelClick: (Int,Boolean, SpecificQuestionCommentBaseEntity) -> Unit){
        this.onReplyOrDelClick = onReplyOrDelClick
    }

    fun setOnCommentClick(onCommentClick: (index:Int,questionId:String,editText: EditText)->Unit){
        this.onCommentClick = onCommentClick
    }

    fun setOnViewProfileListener(viewProfile: (SpecificQuestionCommentBaseEntity)->Unit){
        this.viewProfile = viewProfile
    }

    fun getController() = commentsController

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecificQuestionsViewHolder {
        val itemView = UIHelper.inflate(
            parent.context, R.layout.item_specific_questions,
            parent, false
        )
        return SpecificQuestionsViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: SpecificQuestionsViewHolder, position: Int) {
        val index = holder.bindingAdapterPosition
        val question = questions?.get(index)
        // A new comments adapter is built on every bind, and it captures the row index in effect
        // at bind time.
        val adapter = SpecificQuestionCommentsAdapter(index,onReplyOrDelClick,viewProfile)
        question?.let{ entity->
            comments[entity.questionId]?.let{
                adapter.originalData = it
            }
        }
        holder.rvQuestions.apply {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        with(holder.answerCount){
            // Shown only to the owner, and only when the row's comment list has at least one
            // entry. The count covers parent and child rows alike.
            if(userId == mySelf?.userId && adapter.data.size != 0) visible() else invisible()
            text = when{
                // Above five rows the label shows one less than the row count, and exactly one row
                // gets a fixed singular label. For example, 7 rows show 6, and 3 rows show 3.
                adapter.data.size>5 -> string(com.ralrofen.common.R.string.label_answer_count,adapter.data.size-1)
                adapter.data.size == 1 -> "1 Answer"
                else -> string(com.ralrofen.common.R.string.label_answer_count,adapter.data.size)
            }
        }
        SpecificQuestionCommentsControllerWrapper(adapter).also { adapter ->
            commentsController.putWrapper(index, adapter)
        }
        question?.let{
            holder.tvTitle.text = it.question
        }
        holder.ivDel.click {
            question?.let{
                onDeleteClick?.invoke(index,it)
            }
        }
        holder.tvCommentPost.click {
            onCommentClick?.invoke(index,question!!.questionId,holder.etComment)
        }
        // Owners get the delete icon without the comment input, and other users get the reverse.
        val isOwner = userId == mySelf?.userId
        holder.gpComment.visible(!isOwner)
        holder.ivDel.visible(isOwner)
        holder.ivCommentAvatar.load(mySelf!!.avatar,"option_circle")
    }

    /**
     * Flattens comments so each parent is followed directly by its children, and sets every
     * child's refId to its parent's id so replies point back to the top comment. For example,
     * parent A with replies B and C becomes [(0,A),(1,B),(1,C)]. A null list gives an empty
     * result. The entities are modified in place.
     */
    private fun genSpecificQuestionComment(commentsList: List<SpecificQuestionCommentEntity>?):ArrayList<Pair<Int,SpecificQuestionCommentBaseEntity>>{
        val list = arrayListOf<Pair<Int,SpecificQuestionCommentBaseEntity>>()
        commentsList?.forEach {
            it.refId = it.id
            list.add(Pair(SPECIFIC_COMMENT_PARENT,it))
            it.comments.forEach { child->
                child.refId = it.refId
                list.add(Pair(SPECIFIC_COMMENT_CHILD,child))
            }
        }
        return list
    }

    override fun getItemCount(): Int {
        // Zero until setData has run.
        return questions?.size?:0
    }

    inner class SpecificQuestionsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val gpComment:Group = itemView.findViewById(R.id.gp_b_comment)
        val tvTitle: TextView = itemView.findViewById(R.id.tv_specific_question_title)
        val tvCommentPost: TextView = itemView.findViewById(R.id.tv_comment_post)
        val etComment:EditText = itemView.findViewById(R.id.et_comment)
        val ivDel:ImageView = itemView.findViewById(R.id.iv_specific_del)
        val ivCommentAvatar:ImageView = itemView.findViewById(R.id.iv_comment_avatar)
        val rvQuestions:RecyclerView = itemView.findViewById(R.id.rv_specific_question_detail)
        val answerCount :TextView = itemView.findViewById(R.id.tv_answer_count)

        /**
         * Runs once per holder: the post button starts disabled, then follows the typed text, and
         * the input's padding is set after layout.
         */
        init {
            checkCommentInput(itemView.context)
            initReplyCommentListener(itemView.context)
            initPaddingBySendView()
        }

        private fun initReplyCommentListener(context: Context){
            etComment.doAfterTextChanged {
                checkCommentInput(context, it?.toString() ?: "")
            }
        }

        private fun checkCommentInput(context: Context,content:String=""){
            // Text made only of whitespace counts as empty, so the post button is disabled and
            // gets the secondary color.
            tvCommentPost.isEnabled = content.trim().isNotEmpty()
            if(content.trim().isNotEmpty()) tvCommentPost.setTextColor(
                context.color(com.ralrofen.common.R.color.text_theme)
            ) else tvCommentPost.setTextColor(
                context.color(com.ralrofen.common.R.color.text_sub_theme)
            )
        }

        // Keep the text clear of the send button overlapping the input's right edge
        private fun initPaddingBySendView(){
            // Deferred with post so the width of the send view is read after the view hierarchy
            // has had a chance to lay out.
            etComment.post {
                etComment.setPadding(16.dp2Px(),16.dp2Px(),tvCommentPost.width,16.dp2Px())
            }
        }
    }
}
