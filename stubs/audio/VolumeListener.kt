// Stand-in for the OM SDK's volume listener type.
package audio

interface VolumeListener
