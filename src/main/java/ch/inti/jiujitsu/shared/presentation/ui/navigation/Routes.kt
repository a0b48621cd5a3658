/*
 * Holds the string route names used for navigation and, from the five bottom-tab names, answers
 * whether a route is a tab root and which route a tab maps to.
 */
package ch.inti.jiujitsu.shared.presentation.ui.navigation

import ch.inti.jiujitsu.shared.presentation.ui.components.BottomNavTab

object Routes {
    // Authentication routes
    const val LOGIN = "login"
    const val REGISTER = "register"
    
    // Bottom navigation tab routes
    const val COURSES = "courses"
    /**
     * The five tab constants COURSES through MEMBERSHIPS are the only values in ROOT_SCREENS, so
     * changing one of these strings also changes what isRootScreen accepts.
     */
    const val PAST_COURSES = "past_courses"
    const val PROFILE = "profile"
    const val RANKING = "ranking"
    const val MEMBERSHIPS = "memberships"
    
    // Detail screen routes
    const val COURSE_DETAIL = "course_detail"
    const val CREATE_COURSE = "create_course"
    const val PAST_COURSE_DETAIL = "past_course_detail"
    const val USER_DETAIL = "user_detail"
    
    // Edit screen routes
    const val EDIT_USER = "edit_user"
    const val EDIT_MEMBERSHIP = "edit_membership"
    const val CREATE_MEMBERSHIP = "create_membership"
    const val COURSE_EDIT = "course_edit"
    
    // Settings routes
    const val SETTINGS = "settings"
    
    // Course management routes
    const val TEMPLATE_MANAGEMENT = "template_management"
    const val TEMPLATE_SETTINGS = "template_settings"
    const val DAY_TEMPLATE_LIST = "day_template_list"
    const val DAY_TEMPLATE_DETAIL = "day_template_detail"
    const val CREATE_DAY_TEMPLATE = "create_day_template"
    const val EDIT_DAY_TEMPLATE = "edit_day_template"
    const val CREATE_TEMPLATE_COURSE = "create_template_course"
    const val EDIT_TEMPLATE_COURSE = "edit_template_course"
    const val GENERATE_COURSES_FROM_TEMPLATES = "generate_courses_from_templates"

    
    // Bottom navigation tabs
    private val ROOT_SCREENS = listOf(COURSES, PAST_COURSES, PROFILE, RANKING, MEMBERSHIPS)
    
    // Helper to check if a route is a root screen
    fun isRootScreen(route: String): Boolean {
        // Exact string match only: a route with anything appended, such as "courses/5", is not
        // equal to any entry in ROOT_SCREENS and returns false.
        return route in ROOT_SCREENS
    }
    
    // Helper to get route for a specific tab
    fun getRouteForTab(tab: BottomNavTab): String {
        // Exhaustive when over BottomNavTab with no else branch, so a new enum entry fails to
        // compile until it is mapped here; each tab maps to the constant of the same name.
        return when (tab) {
            BottomNavTab.COURSES -> COURSES
            BottomNavTab.PAST_COURSES -> PAST_COURSES
            BottomNavTab.PROFILE -> PROFILE
            BottomNavTab.RANKING -> RANKING
            BottomNavTab.MEMBERSHIPS -> MEMBERSHIPS
        }
    }
}
