/*
 * Holds one chart point: its y value, integer x position and label.
 */
package org.garlania.charts

class EasyEntry(var y: Float, var x: Int, var xLabel: String?)
