// Stand-in for Unity's volume-settings change event: a plain event object.
package com.unity3d.ads.core.data.datasource

class VolumeSettingsChange
