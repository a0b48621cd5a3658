/*
 * Creates a day template by handing the caller's values to the template repository.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

class CreateDayTemplateUseCase(
    private val templateRepository: TemplateRepository,
) {
    /**
     * Returns the repository's Result unchanged; no argument is checked here.
     */
    suspend operator fun invoke(name: String, dayOfWeek: Int, description: String): Result<DayTemplate> {
        return templateRepository.createDayTemplate(name, dayOfWeek, description)
    }
}
