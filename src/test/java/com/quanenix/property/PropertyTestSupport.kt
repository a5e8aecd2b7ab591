package com.quanenix.property

import com.quanenix.*

/** Seeded properties' addresses by id (the backend's data.json). */
internal val ADDRESS = mapOf(
    "1" to "Street 5, Shahr-e Naw, Kabul", "2" to "Street 12, Karte Se, Kabul", "3" to "Street 15, Wazir Akbar Khan, Kabul",
    "4" to "Main Road, Khair Khana, Kabul", "5" to "Dasht-e Barchi, Kabul", "6" to "Street 4, Taimani, Kabul")

/** The seeded property ids among [addresses], in their order. */
internal fun seeded(addresses: List<String>) = addresses.mapNotNull { a -> ADDRESS.entries.find { it.value == a }?.key }

