package ch.inti.jiujitsu.shared.utils

/**
 * Formate un numéro de téléphone pour WhatsApp
 * - Enlève tous les caractères non-numériques sauf +
 * - Ajoute le préfixe +41 si nécessaire
 * - Convertit 00 en +
 */
fun formatPhoneForWa(phone: String): String {
    // Enlever tous les caractères non-numériques sauf le +
    val cleaned = phone.filter { it.isDigit() || it == '+' }

    // Convertir 00 en +
    val withPlus = if (cleaned.startsWith("00")) {
        "+" + cleaned.removePrefix("00")
    } else if (cleaned.startsWith("+")) {
        cleaned
    } else if (cleaned.startsWith("0")) {
        // Si commence par 0, remplacer par +41
        "+41" + cleaned.removePrefix("0")
    } else {
        // Si pas de préfixe, ajouter +41
        "+41$cleaned"
    }

    return withPlus
}
