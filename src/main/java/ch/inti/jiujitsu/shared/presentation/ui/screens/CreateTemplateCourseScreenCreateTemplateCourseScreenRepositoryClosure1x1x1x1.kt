package ch.inti.jiujitsu.shared.presentation.ui.screens

import org.koin.core.component.KoinComponent

// Gives access to the Koin container
class CreateTemplateCourseScreenCreateTemplateCourseScreenRepositoryClosure1x1x1x1 internal constructor() : KoinComponent
