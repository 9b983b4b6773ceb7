package wits.core.downlink.j3d.terrain;
