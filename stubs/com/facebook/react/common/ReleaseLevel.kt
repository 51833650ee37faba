// Stand-in for React Native's release levels.
package com.facebook.react.common

/**
 * Only STABLE; React Native also has CANARY and EXPERIMENTAL.
 */
enum class ReleaseLevel { STABLE }
