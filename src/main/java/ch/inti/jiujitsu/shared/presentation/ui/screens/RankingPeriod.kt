/*
 * Declares the three ranking periods: month, year and overall.
 */
package ch.inti.jiujitsu.shared.presentation.ui.screens

enum class RankingPeriod { MONTH, YEAR, OVERALL }
