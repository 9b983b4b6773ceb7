package wits.core.downlink.j3d;

import java.util.EventListener;

import javax.media.j3d.Canvas3D;

/**
    Canvas3DReplacedListener provides a callback mechanism for <code>J3D</code> widgets
        that want to know when the internal
        <code>Canvas3D</code> has been replaced. (A previously added
        <code>Canvas3D</code> should be dumped when this occurs.)

        @see     J3D
*/
public interface Canvas3DReplacedListener extends EventListener
{
    // -- Public Methods --
    public void canvas3DReplaced(J3D j3D, Canvas3D newCanvas);
}
