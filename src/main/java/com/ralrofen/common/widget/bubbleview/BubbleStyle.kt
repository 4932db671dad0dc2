package com.ralrofen.common.widget.bubbleview

/** A view drawn as a bubble with an arrow. */
interface BubbleStyle {
    /** The side of the bubble its arrow sits on. */
    enum class ArrowDirection { None, Left, Up, Right, Down }
}
