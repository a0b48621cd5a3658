/*
 * Fetches the day templates from the template repository in one suspending call and returns its
 * Result unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.DayTemplate

class GetAllDayTemplatesUseCase(
    private val templateRepository: TemplateRepository,
) {
    suspend operator fun invoke(): Result<List<DayTemplate>> {
        return templateRepository.getAllDayTemplates()
    }
}
