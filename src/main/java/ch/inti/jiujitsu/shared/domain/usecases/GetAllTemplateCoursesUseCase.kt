/*
 * Fetches the template courses from the template repository in one suspending call and returns its
 * Result unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse

class GetAllTemplateCoursesUseCase(
    private val templateRepository: TemplateRepository,
) {
    suspend operator fun invoke(): Result<List<TemplateCourse>> {
        return templateRepository.getAllTemplateCourses()
    }
}
