/*
 * Turns a list of TagEntity items into clickable TagView children of the flow layout, keeping
 * mTags and the children in the same order. Each inflated view carries its entity as its view tag.
 * findTagView uses that tag to map an entity back to its view, and onClick uses it to report the
 * entity to onTagClickListener. Checked state lives in each entity's hasOwn and is copied onto the
 * view whenever it changes.
 */
package com.dalvebex.android.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalvebex.android.common.R
import com.dalvebex.android.common.entity.TagEntity
import com.dalvebex.android.common.utils.ZAUtils
import kotlin.jvm.JvmOverloads

class TagListView : CustomFlowLayout, View.OnClickListener {

    /**
     * Kept in step with the children: each add appends to both, and setTags clears both before
     * refilling.
     */
    val mTags: ArrayList<TagEntity> = ArrayList()

    /**
     * 自定义标签样式资源id
     */
    private var tagItemLayoutRes = 0
    private var onTagClickListener: OnTagClickListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
    }

    protected fun init() {

    }

    fun getTags(): List<TagEntity> {
        return mTags
    }

    @JvmOverloads
    fun addTag(tagEntity: TagEntity?) {
        // Null entries are ignored, so neither the list nor the children grow.
        if (tagEntity == null) return
        mTags.add(tagEntity)
        addTagView(tagEntity)
    }

    @JvmOverloads
    fun addTags(tagEntities: List<TagEntity>?) {
        if (tagEntities == null) return
        val size: Int = tagEntities.size
        for (i in 0 until size) {
            addTag(tagEntities[i])
        }
    }

    fun setCheckedById(id: Int) {
        for (tagEntity in mTags) {
            // Single selection: a tag is checked only when its labelId equals id, and all others
            // are cleared. Several entries that share that id all become checked.
            tagEntity.hasOwn = tagEntity.labelId == id
            val tagView = findTagView(tagEntity)
            if (tagView is TagView) {
                tagView.checked = tagEntity.hasOwn
            }
        }
    }



    private fun addTagView(tag: TagEntity) {
        var layoutRes = R.layout.flowlayout_tag_item
        if (tagItemLayoutRes != 0) {
            layoutRes = tagItemLayoutRes
        }
        // The tag_view id must exist in whichever layout is used. A layout set through
        // setTagViewItemViewRes applies only to tags added after that call.
        val tagView = View.inflate(context, layoutRes, null).findViewById<TagView>(R.id.tag_view)
        tagView.text = tag.labelName
        tagView.tag = tag
        tagView.checked = tag.hasOwn
        tagView.setOnClickListener(this)
        addView(tagView)
    }


    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    override fun onClick(v: View) {
        if (v is TagView) {
            val tagEntity = v.tag as TagEntity
            onTagClickListener?.onTagClick(v, tagEntity)
        }
    }

    /**
     * 自定义 tagView 的样式
     */
    fun setTagViewItemViewRes(layoutRes: Int) {
        tagItemLayoutRes = layoutRes
    }

    /**
     * 设置标签内容
     */
    @JvmOverloads
    fun setTags(lists: List<TagEntity>) {
        removeAllViews()
        mTags.clear()
        val size = lists.size
        for (i in 0 until size) {
            addTag(lists[i])
        }
    }

    fun setOnTagClickListener(onTagClickListener: OnTagClickListener) {
        this.onTagClickListener = onTagClickListener
    }

    fun setOnTagCheckedChangedListener(onTagCheckedChangedListener: OnTagCheckedChangedListener) {}

    fun setTagChecked(labelId: Int, startNewEntity: Boolean) {
        if (ZAUtils.isCollectionEmpty(mTags))
            return

        // 只更新匹配 labelId 的标签
        for (index in 0 until mTags.size) {
            val tagEntity: TagEntity = mTags[index]
            // Only the first entity with this labelId is handled, unlike setCheckedById. When
            // startNewEntity is false, the view is only resynced to hasOwn.
            if (tagEntity.labelId != labelId) {
                continue
            }
            if (startNewEntity) {
                // 切换当前标签的选中状态
                mTags[index].hasOwn = !mTags[index].hasOwn
            }
            val tagView = findTagView(mTags[index])
            if (tagView is TagView) {
                tagView.checked = mTags[index].hasOwn
            }
            break
        }
    }

    fun findTagView(tag: TagEntity): View {
        // Returns the child whose view tag equals the given entity.
        return findViewWithTag(tag)
    }

    interface OnTagClickListener {

        /**
         * 标签被点击时回调
         */
        fun onTagClick(view: TagView, tag: TagEntity)
    }

    interface OnTagCheckedChangedListener

    fun setTagDrawable(position: Int, rightDrawId: Int) {
        // Out-of-range positions are ignored; the drawable goes on the end side, sized to its
        // intrinsic bounds.
        if (position >= 0 && position < childCount) {
            val view = getChildAt(position)
            (view as TagView).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, rightDrawId, 0)
        }
    }

}
