// Stand-in for the audio-control service library's client class (se.zaldarel.acs.api), whose other parts the
// tree holds. The tree only names it as a field type (SoundEffect), so it has no members.
package se.zaldarel.acs.api;

public class AudioControlService {
}
