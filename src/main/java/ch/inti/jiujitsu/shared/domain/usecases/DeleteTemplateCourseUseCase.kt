/*
 * Deletes one template course by id through the template repository, returning its Result
 * unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository

class DeleteTemplateCourseUseCase(
    private val templateRepository: TemplateRepository,
) {
    suspend operator fun invoke(id: String): Result<Unit> {
        return templateRepository.deleteTemplateCourse(id)
    }
}
