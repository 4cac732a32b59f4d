/*
 * A point on the 15-by-15 board in cell units: x runs along the columns and y down the rows.
 */
package com.example.game

data class BoardCoordinate(val x: Float, val y: Float)
