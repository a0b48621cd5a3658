/*
 * Creates a template course by forwarding all eight values, in the same order, to the template
 * repository and returning its Result unchanged.
 */
package ch.inti.jiujitsu.shared.domain.usecases

import ch.inti.jiujitsu.shared.data.repository.TemplateRepository
import ch.inti.jiujitsu.shared.domain.entities.CourseLevel
import ch.inti.jiujitsu.shared.domain.entities.TemplateCourse
import kotlinx.datetime.LocalTime

class CreateTemplateCourseUseCase(
    private val templateRepository: TemplateRepository,
) {
    /**
     * This method does not check that endTime follows startTime or that maxParticipants is
     * positive.
     */
    suspend operator fun invoke(
        title: String, description: String, instructorName: String,
        startTime: LocalTime, endTime: LocalTime, location: String,
        level: CourseLevel, maxParticipants: Int,
    ): Result<TemplateCourse> {
        return templateRepository.createTemplateCourse(
            title, description, instructorName, startTime, endTime, location, level, maxParticipants,
        )
    }
}
