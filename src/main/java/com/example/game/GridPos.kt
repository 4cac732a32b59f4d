package com.example.game

/** Grid position. */
data class GridPos(val row: Int, val col: Int)
