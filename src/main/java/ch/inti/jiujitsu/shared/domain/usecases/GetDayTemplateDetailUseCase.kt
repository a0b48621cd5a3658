/*
 * Loads one day template's details by id, handing back the repository's Result unchanged so the
 * caller deals with both success and failure.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.DayTemplateDetail

class GetDayTemplateDetailUseCase(private val templateRepository: TemplateRepository) {
    suspend operator fun invoke(id: String): Result<DayTemplateDetail> = templateRepository.getDayTemplateDetail(id)
}
