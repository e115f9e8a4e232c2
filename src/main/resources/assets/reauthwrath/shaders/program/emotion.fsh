#version 150

// Tints the frame toward the shown emotion's colour by its strength; berserk pulls it to red.
uniform sampler2D DiffuseSampler;
uniform float Emotion;
uniform float Strength;
uniform float WrathTime;
uniform float Beat;
uniform float Berserk;

in vec2 texCoord;
out vec4 fragColor;

// Same order and colours as the Emotion enum: love, wrath, joy, fear, sorrow.
vec3 colour(int e) {
    if (e == 1) return vec3(0.85, 0.15, 0.16);
    if (e == 2) return vec3(0.95, 0.76, 0.19);
    if (e == 3) return vec3(0.54, 0.24, 0.85);
    if (e == 4) return vec3(0.23, 0.42, 0.88);
    return vec3(0.94, 0.42, 0.69);
}

void main() {
    vec3 c = texture(DiffuseSampler, texCoord).rgb;
    float light = dot(c, vec3(0.299, 0.587, 0.114));
    float k = clamp(Strength * (0.4 + 0.1 * Beat), 0.0, 1.0);
    c = mix(c, colour(int(Emotion + 0.5)) * (0.3 + light), k);
    float rage = clamp(Berserk * (0.45 + 0.05 * sin(WrathTime * 8.0)), 0.0, 1.0);
    c = mix(c, vec3(light, 0.0, 0.0), rage);
    fragColor = vec4(c, 1.0);
}
