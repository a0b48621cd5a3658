/*
 * Links a template course to a day template by passing both String ids, in this order, to the
 * repository and returning its Result.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository

class AddCourseToDayTemplateUseCase(
    private val templateRepository: TemplateRepository
) {
    suspend operator fun invoke(templateCourseId: String, dayTemplateId: String): Result<Unit> {
        return templateRepository.addCourseToDayTemplate(templateCourseId, dayTemplateId)
    }
}
