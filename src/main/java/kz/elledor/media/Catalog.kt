/*
 * Keeps the station list and favorite ids as raw JSON strings in private SharedPreferences and
 * parses them again on each read. Stations are read into Station records, and media3 MediaItems
 * are built for browsable folders and playable stations. The last played id is stored under its
 * own key, separate from the list.
 */
package kz.elledor.media

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import org.json.JSONArray

/**
 * Каталог станций и избранного, хранимый в SharedPreferences, и сборка MediaItem для них.
 */
object Catalog {
  const val ROOT = "root"
  const val FAVS = "favs"
  const val ALL = "all"

  private const val PREFS = "elledor.media"

  data class Station(
    val id: String,
    val name: String,
    val subtitle: String,
    val stream: String,
    val art: String?,
  )

  /**
   * Both keys are overwritten together, and apply() writes them asynchronously. The strings are
   * stored without checking, so malformed JSON only fails later, when JSONArray parses it on read.
   */
  fun save(ctx: Context, stations: String, favs: String) {
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit().putString("stations", stations).putString("favs", favs).apply()
  }

  /**
   * Returns an empty list if nothing was saved. A missing id, name or stream makes getString
   * throw, a missing subtitle becomes the empty string, and an empty or missing art becomes null.
   */
  fun stations(ctx: Context): List<Station> {
    val raw = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getString("stations", null) ?: return emptyList()
    val arr = JSONArray(raw)
    return (0 until arr.length()).map { i ->
      val o = arr.getJSONObject(i)
      Station(
        id = o.getString("id"),
        name = o.getString("name"),
        subtitle = o.optString("subtitle"),
        stream = o.getString("stream"),
        art = o.optString("art").ifEmpty { null },
      )
    }
  }

  fun favIds(ctx: Context): List<String> {
    val raw = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getString("favs", null) ?: return emptyList()
    val arr = JSONArray(raw)
    return (0 until arr.length()).map { arr.getString(it) }
  }

  /** Запоминает id последней станции. */
  fun saveLast(ctx: Context, id: String) {
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit().putString("last", id).apply()
  }

  fun last(ctx: Context): String? =
    ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("last", null)

  /**
   * Parses the whole list on every call and returns the first station with a matching id, or null.
   */
  fun find(ctx: Context, id: String): Station? =
    stations(ctx).find { it.id == id }

  fun folder(id: String, title: String) = MediaItem.Builder()
    .setMediaId(id)
    .setMediaMetadata(
      MediaMetadata.Builder()
        .setTitle(title)
        .setIsBrowsable(true)
        .setIsPlayable(false)
        .setMediaType(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS)
        .build(),
    )
    .build()

  /**
   * The stream URL gets a t parameter set to the current time in milliseconds, joined by & if the
   * URL already has ? and by ? otherwise, so .../live becomes .../live?t=123.
   */
  fun item(s: Station) = MediaItem.Builder()
    .setMediaId(s.id)
    .setUri(Uri.parse(s.stream + (if (s.stream.contains("?")) "&" else "?") + "t=" + System.currentTimeMillis()))
    .setMediaMetadata(
      MediaMetadata.Builder()
        .setTitle(s.name)
        .setArtist(s.subtitle)
        .setStation(s.name)
        .setArtworkUri(s.art?.let(Uri::parse))
        .setIsBrowsable(false)
        .setIsPlayable(true)
        .setMediaType(MediaMetadata.MEDIA_TYPE_RADIO_STATION)
        .setExtras(Bundle().apply { putString("id", s.id) })
        .build(),
    )
    .build()
}
