# Sourced by .ci/run and stubs/launch: selects the Temurin 25 JDK these machines carry
# (amd64 or arm64) for Maven and java, unless JAVA_HOME already names a JDK of 21 or later.
if ! "${JAVA_HOME:-/nonexistent}/bin/java" -version 2>&1 | grep -qE 'version "(2[1-9]|[3-9][0-9])'; then
    for jdk in /usr/lib/jvm/temurin-25-jdk-*; do
        [ -x "$jdk/bin/java" ] && export JAVA_HOME="$jdk" && break
    done
fi
export PATH="$JAVA_HOME/bin:$PATH"
