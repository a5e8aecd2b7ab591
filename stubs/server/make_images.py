# Writes the replacement server's seed images: small solid-colour PNG placeholders, one colour each.
# Run from stubs/server: python3 make_images.py
import struct, zlib

IMAGES = {
    "apartment": (66, 133, 244), "house": (52, 168, 83), "land": (161, 136, 127), "shop": (251, 188, 5),
    "office": (96, 125, 139), "hotel": (234, 67, 53),
    "h1a": (0, 150, 136), "h1b": (0, 121, 107), "h2a": (63, 81, 181), "h2b": (48, 63, 159),
    "h3a": (255, 152, 0), "h3b": (230, 81, 0), "h4a": (156, 39, 176),
    "p1a": (3, 169, 244), "p1b": (2, 136, 209), "p2a": (139, 195, 74), "p3a": (121, 85, 72),
    "p4a": (255, 193, 7), "p5a": (205, 220, 57), "p6a": (0, 188, 212),
}
W, H = 96, 64

def chunk(kind, data):
    return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

for name, rgb in IMAGES.items():
    rows = b"".join(b"\x00" + bytes(rgb) * W for _ in range(H))
    png = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", W, H, 8, 2, 0, 0, 0))
           + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))
    with open("src/main/resources/images/%s.png" % name, "wb") as f:
        f.write(png)
