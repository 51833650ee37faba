/*
 * Checks Catalog's stored station list, favourites and last station, including empty and malformed
 * JSON. It also checks how folders and stations become Media3 MediaItems with the browsable,
 * playable and radio media-type flags.
 */
package kz.elledor.media

import androidx.media3.common.MediaMetadata
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CatalogTest {
  private val ctx get() = RuntimeEnvironment.getApplication()
  /**
   * The form a station saved without subtitle and with empty art reads back as: subtitle empty,
   * art null.
   */
  private val rock = Catalog.Station("r", "Rock", "", "http://s/rock?q=1", null)

  @Test
  fun stationCatalog() {
    // save takes the raw JSON strings for stations and favourite ids; the parsing happens on read,
    // as the broken-catalog test shows.
    Catalog.save(
      ctx,
      """[{"id":"j","name":"Jazz","subtitle":"Smooth","stream":"http://s/jazz","art":"http://s/j.png"},
          {"id":"r","name":"Rock","stream":"http://s/rock?q=1","art":""}]""",
      """["r"]""",
    )
    assertEquals(listOf(Catalog.Station("j", "Jazz", "Smooth", "http://s/jazz", "http://s/j.png"), rock), Catalog.stations(ctx))
    assertEquals(listOf("r"), Catalog.favIds(ctx))
    assertEquals(rock, Catalog.find(ctx, "r"))
    // find looks a station up by id and gives null for an id not in the list.
    assertNull(Catalog.find(ctx, "x"))
  }

  @Test
  fun emptyOrBrokenCatalog() {
    // With nothing saved, both readers give empty lists rather than throwing.
    assertEquals(emptyList<Catalog.Station>(), Catalog.stations(ctx))
    assertEquals(emptyList<String>(), Catalog.favIds(ctx))
    // Truncated JSON, and a station without stream and art, both throw JSONException on read;
    // favourites saved as an open bracket throw too.
    for (stations in listOf("[{", """[{"id":"a","name":"A"}]""")) {
      Catalog.save(ctx, stations, "[")
      assertThrows(JSONException::class.java) { Catalog.stations(ctx) }
      assertThrows(JSONException::class.java) { Catalog.favIds(ctx) }
    }
  }

  @Test
  fun lastStation() {
    // last is null until saveLast stores an id.
    assertNull(Catalog.last(ctx))
    Catalog.saveLast(ctx, "r")
    assertEquals("r", Catalog.last(ctx))
  }

  @Test
  fun mediaItems() {
    val folder = Catalog.folder(Catalog.FAVS, "Favourites")
    assertEquals(Catalog.FAVS, folder.mediaId)
    with(folder.mediaMetadata) {
      assertEquals("Favourites", title)
      assertEquals(true, isBrowsable)
      // isPlayable is a nullable Boolean, so the !! also checks that it was set.
      assertFalse(isPlayable!!)
      assertEquals(MediaMetadata.MEDIA_TYPE_FOLDER_RADIO_STATIONS, mediaType)
    }

    val item = Catalog.item(Catalog.Station("j", "Jazz", "Smooth", "http://s/jazz", "http://s/j.png"))
    assertEquals("j", item.mediaId)
    // The stream URL gets a t parameter of digits, joined with ? when the URL has no query and
    // with & when it has one, as the rock case shows.
    assertTrue(item.localConfiguration!!.uri.toString().matches(Regex("""http://s/jazz\?t=\d+""")))
    with(item.mediaMetadata) {
      // The name fills both title and station, and the subtitle becomes the artist.
      assertEquals(listOf("Jazz", "Jazz", "Smooth", "http://s/j.png"), listOf(title, station, artist, artworkUri).map { it.toString() })
      assertEquals(false, isBrowsable)
      assertTrue(isPlayable!!)
      assertEquals(MediaMetadata.MEDIA_TYPE_RADIO_STATION, mediaType)
      assertEquals("j", extras!!.getString("id"))
    }

    val queried = Catalog.item(rock)
    assertTrue(queried.localConfiguration!!.uri.toString().matches(Regex("""http://s/rock\?q=1&t=\d+""")))
    // Empty art in the saved JSON gives no artwork URI.
    assertNull(queried.mediaMetadata.artworkUri)
  }
}
